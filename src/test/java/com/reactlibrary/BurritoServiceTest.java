/*
 * Checks the byte layout of BurritoService's output by reading fields straight from the returned
 * arrays. Each frame is taken as 32 bytes: a little-endian int at offset 0, a header byte at
 * offset 4 and a 26-byte body from offset 6. In the first frame the int holds the payload length,
 * and later frames number themselves from 0. File transfers add a closing frame whose body begins
 * with the CRC32 of the data.
 */
package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;

public class BurritoServiceTest {

    private final BurritoService service = new BurritoService();

    /**
     * Little-endian int starting at the given byte; the tests compare it against lengths, counters
     * and CRC values.
     */
    private static int intAt(byte[] frames, int offset) {
        return ByteBuffer.wrap(frames, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Frame n's body is bytes n*32+6 up to n*32+32; for example, frame 2 gives 70 to 96.
     */
    private static byte[] body(byte[] frames, int frame) {
        int start = frame * 32 + 6;
        return Arrays.copyOfRange(frames, start, start + 26);
    }

    @Test
    public void messageOfOneFrameCarriesItsLengthAndPackedBytes() throws Exception {
        byte[] packed = MsgPacker.packStringToData("hi");
        byte[] frames = service.formatMessage("hi");

        assertEquals(32, frames.length);
        // The header counts MessagePack bytes, not characters of the string.
        assertEquals(packed.length, intAt(frames, 0));
        assertEquals(0, frames[4]);
        assertArrayEquals(packed, Arrays.copyOfRange(frames, 6, 6 + packed.length));
    }

    @Test
    public void messageOfSeveralFramesIsNumberedAndReassembles() throws Exception {
        // 87 ASCII characters pack to 89 bytes (2-byte str8 header), more than three bodies (78)
        // and at most four (104).
        String message = "a message long enough to need four frames of twenty-six body bytes each, and a bit more";
        byte[] packed = MsgPacker.packStringToData(message);
        byte[] frames = service.formatMessage(message);

        assertEquals(4 * 32, frames.length);
        assertEquals(packed.length, intAt(frames, 0));
        byte[] bodies = new byte[4 * 26];
        for (int frame = 0; frame < 4; frame++) {
            if (frame > 0) {
                // Continuation frames are counted from 0, so frame 1 carries 0.
                assertEquals(frame - 1, intAt(frames, frame * 32));
                assertEquals(frame < 3 ? Constants.FrameHeaderSegment : Constants.FrameHeaderLastSegment, frames[frame * 32 + 4]);
            }
            System.arraycopy(body(frames, frame), 0, bodies, frame * 26, 26);
        }
        // copyOf pads the packed bytes with zeros to 104, so the unused tail of the last body must
        // be zero.
        assertArrayEquals(Arrays.copyOf(packed, bodies.length), bodies);
    }

    @Test
    public void fileIsFramedWithNameDataCountAndCrc() {
        // 60 bytes fill three 26-byte bodies, plus a name frame and a closing frame: five frames
        // in all.
        byte[] file = new byte[60];
        for (int i = 0; i < file.length; i++) {
            // Values 1 to 60 keep every data byte non-zero, so zero padding cannot be mistaken for
            // data.
            file[i] = (byte) (i + 1);
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        byte[] frames = service.formatFile(file, "notes.txt");

        assertEquals(5 * 32, frames.length);
        assertEquals(60, intAt(frames, 0));
        assertEquals(Constants.FrameHeaderFilePut, frames[4]);
        assertEquals("notes.txt", new String(body(frames, 0), 0, 9));
        byte[] bodies = new byte[3 * 26];
        for (int leaf = 0; leaf < 3; leaf++) {
            assertEquals(leaf, intAt(frames, (leaf + 1) * 32));
            assertEquals(Constants.FrameHeaderSegment, frames[(leaf + 1) * 32 + 4]);
            System.arraycopy(body(frames, leaf + 1), 0, bodies, leaf * 26, 26);
        }
        assertArrayEquals(Arrays.copyOf(file, bodies.length), bodies);
        // The closing frame's counter is 3, one past the last data frame's index 2.
        assertEquals(3, intAt(frames, 4 * 32));
        assertEquals(Constants.FrameHeaderLastSegment, frames[4 * 32 + 4]);
        // getValue is a long, so it is cast to int to match the signed read of the stored bytes.
        assertEquals((int) crc.getValue(), intAt(frames, 4 * 32 + 6));
    }

    @Test
    public void emptyFileGivesOnlyNameAndClosingFrames() {
        byte[] frames = service.formatFile(new byte[0], "empty");

        assertEquals(2 * 32, frames.length);
        assertEquals(0, intAt(frames, 0));
        assertEquals(Constants.FrameHeaderFilePut, frames[4]);
        assertEquals("empty", new String(body(frames, 0), 0, 5));
        // With no data frames the closing frame's counter is 0, and the CRC32 of no bytes is 0.
        assertEquals(0, intAt(frames, 32));
        assertEquals(Constants.FrameHeaderLastSegment, frames[32 + 4]);
        assertEquals(0, intAt(frames, 32 + 6));
    }

    @Test
    public void requestFrameNamesTheFile() {
        byte[] frame = service.makeFileFrame("notes.txt", Constants.FrameHeaderFileGet);

        assertEquals(32, frame.length);
        assertEquals(0, intAt(frame, 0));
        assertEquals(Constants.FrameHeaderFileGet, frame[4]);
        assertEquals("notes.txt", new String(body(frame, 0), 0, 9));
    }

    @Test
    public void scfgFileHasItsHeaderAndRoundTrips() throws Exception {
        // The location repeats itself, so the compressor has a match to find.
        String location = "home/kitchen/table/home/kitchen/table";
        byte[] packed = MsgPacker.packStringToData(location);
        byte[] scfg = service.scfgCompress(location);

        assertArrayEquals(new byte[] {90, 71, 76, 83, 0, 0, 0, 1}, Arrays.copyOf(scfg, 8));
        assertEquals(packed.length, intAt(scfg, 8));
        assertEquals(0, intAt(scfg, 12));
        assertArrayEquals(packed, service.scfgDecompress(scfg));
    }
}
