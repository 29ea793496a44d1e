/*
 * Tests FastLZ against fixed level-1 streams, by round trips over generated data, at the limit of
 * match distance and on corrupt input. roundTrip checks that decompress restores the exact input
 * and returns the compressed bytes so tests can bound their size. random seeds its generator with
 * the length, so each size gives the same bytes on every run.
 */
package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class FastLZTest {

    /**
     * The leading "1" keeps zero bytes at the start that BigInteger would drop; for example, "08"
     * becomes 0x108, then {1, 8}, then {8}.
     */
    private static byte[] hex(String hex) {
        byte[] bytes = new BigInteger("1" + hex, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    private static byte[] roundTrip(byte[] input) throws IOException {
        byte[] compressed = FastLZ.compress(input);
        assertArrayEquals(input, FastLZ.decompress(compressed, input.length));
        return compressed;
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new Random(length).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void decompressesReferenceLevelOneVectors() throws Exception {
        // The expected length is passed as outputSize, and decompress fails unless the stream
        // yields exactly that many bytes.
        assertEquals("the hub, the hub, the robot hub and the hub", new String(FastLZ.decompress(
                hex("08746865206875622c20e0040804726f626f7440170b20616e642074686520687562"), 43)));
        assertEquals("hello hello hello hello world", new String(FastLZ.decompress(
                hex("0568656c6c6f20e0090504776f726c64"), 29)));
    }

    @Test
    public void roundTripsLongMatchesAndLiteralRuns() throws Exception {
        assertEquals(0, FastLZ.compress(new byte[0]).length);
        byte[] run = new byte[700];
        run[0] = 'x';
        // One literal, then the zero run matches itself at distance 1 in chunks of up to 264
        // bytes.
        assertTrue(roundTrip(run).length < 20);
        // Incompressible data is all literal runs of at most 32 bytes.
        assertEquals(1000 + 32, roundTrip(random(1000)).length);
    }

    @Test
    public void matchesReachBackAtMost8192Bytes() throws Exception {
        // At 8192 every repeat is within reach of the compressor; at 8193 each one is a byte too
        // far, so nearly all of the output is literals.
        for (int distance : new int[] {8192, 8193}) {
            byte[] block = random(distance);
            byte[] twice = Arrays.copyOf(block, 2 * distance);
            System.arraycopy(block, 0, twice, distance, distance);
            byte[] compressed = roundTrip(twice);
            assertEquals(distance == 8192, compressed.length < distance * 1.1);
        }
    }

    @Test
    public void refusesCorruptStreams() {
        // A match before any output, a literal run past the end, and a stream that is too short.
        assertThrows(IOException.class, () -> FastLZ.decompress(new byte[] {0x20, 0x00}, 3));
        assertThrows(IOException.class, () -> FastLZ.decompress(new byte[] {0x04, 'a', 'b'}, 5));
        assertThrows(IOException.class, () -> FastLZ.decompress(new byte[] {0x01, 'a', 'b'}, 3));
    }
}
