package com.reactlibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The project's own implementation of the FastLZ level-1 block format, written for this library.
 * A block is a sequence of instructions, each led by a control byte c: c < 32 copies the next
 * c + 1 bytes; otherwise it is a match of (c >> 5) + 2 bytes (7 takes one more length byte and
 * gives 9 plus that byte), copied from ((c & 31) << 8 | next byte) + 1 bytes back in the output.
 */
class FastLZ {

    private static final int MAX_LITERAL_RUN = 32;
    private static final int MAX_MATCH_LENGTH = 264;
    private static final int MAX_DISTANCE = 8192;
    private static final int HASH_LOG = 13;

    static byte[] compress(byte[] input) {
        // Sized for the all-literal worst case of one control byte per 32 input bytes: 1000 bytes
        // need at most 1000 + 32.
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length + input.length / MAX_LITERAL_RUN + 1);
        // Last position at which each hash of three bytes was seen, or -1.
        int[] table = new int[1 << HASH_LOG];
        Arrays.fill(table, -1);
        int anchor = 0;
        int ip = 0;
        // A match needs three bytes at ip, so the last one or two bytes go to the closing literal
        // run unless a match already covers them.
        while (ip + 2 < input.length) {
            // The three bytes are read little-endian and multiplied, and the top 13 bits are kept,
            // so the index is always 0 to 8191.
            int hash = (((input[ip] & 0xff) | (input[ip + 1] & 0xff) << 8 | (input[ip + 2] & 0xff) << 16) * -1640531535) >>> (32 - HASH_LOG);
            int ref = table[hash];
            table[hash] = ip;
            // Equal hashes don't prove equal bytes, so the bytes are compared. An ip - ref of up
            // to 8192 fits the 13 distance bits as ip - ref - 1.
            if (ref < 0 || ip - ref > MAX_DISTANCE || input[ref] != input[ip] || input[ref + 1] != input[ip + 1] || input[ref + 2] != input[ip + 2]) {
                ip++;
                continue;
            }
            int length = 3;
            // ref + length may run into the bytes at ip. The decoder's byte-by-byte copy
            // reproduces such an overlap.
            while (ip + length < input.length && input[ref + length] == input[ip + length]) {
                length++;
            }
            writeLiterals(out, input, anchor, ip);
            int distance = ip - ref - 1;
            // A long match goes on as further matches at the same distance; a tail under 3 bytes is
            // left for the next literal run.
            while (length >= 3) {
                int n = Math.min(length, MAX_MATCH_LENGTH);
                // The short form puts n - 2 (1 to 6) in the top three bits. 7 means a length byte
                // follows, so n runs from 9 to 264.
                if (n < 9) {
                    out.write((n - 2) << 5 | distance >> 8);
                } else {
                    out.write(7 << 5 | distance >> 8);
                    out.write(n - 9);
                }
                out.write(distance & 0xff);
                // Positions inside the match are skipped and never enter the hash table.
                ip += n;
                length -= n;
            }
            anchor = ip;
        }
        writeLiterals(out, input, anchor, input.length);
        return out.toByteArray();
    }

    /**
     * Splits the range from..to into runs of at most 32 bytes, each led by n - 1. An empty range
     * writes nothing.
     */
    private static void writeLiterals(ByteArrayOutputStream out, byte[] input, int from, int to) {
        for (int n; from < to; from += n) {
            n = Math.min(to - from, MAX_LITERAL_RUN);
            out.write(n - 1);
            out.write(input, from, n);
        }
    }

    /**
     * outputSize must be the exact decompressed length. A stream giving more or fewer bytes throws
     * IOException.
     */
    static byte[] decompress(byte[] input, int outputSize) throws IOException {
        byte[] output = new byte[outputSize];
        int ip = 0;
        int op = 0;
        try {
            while (ip < input.length) {
                int c = input[ip++] & 0xff;
                if (c < MAX_LITERAL_RUN) {
                    System.arraycopy(input, ip, output, op, c + 1);
                    ip += c + 1;
                    op += c + 1;
                    continue;
                }
                int length = (c >> 5) + 2;
                if (length == 9) {
                    length += input[ip++] & 0xff;
                }
                int ref = op - ((c & 31) << 8 | (input[ip++] & 0xff)) - 1;
                // One byte at a time, so an overlapping match repeats what it has just written.
                while (length-- > 0) {
                    output[op++] = output[ref++];
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Read past the input, wrote past outputSize or referred back before the output's start.
            throw new IOException("FastLZ stream is corrupt", e);
        }
        if (op != outputSize) {
            throw new IOException("FastLZ stream gives " + op + " bytes, not " + outputSize);
        }
        return output;
    }
}
