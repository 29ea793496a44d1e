/*
 * Splits packed messages and files into fixed 32-byte frames, and wraps a packed string in a
 * FastLZ-compressed SCFG container with a 16-byte header. Each format call first allocates a new
 * framesToPut array. The private builders then fill it frame by frame, at offsets computed from
 * leaf indexes, and the call returns that same array. Calls must not interleave, because every
 * builder writes through the shared field. Each four-byte header field is written little-endian:
 * endianSwap first, then the big-endian putInt of ByteBuffer.
 */
package com.reactlibrary;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

final class BurritoService {

    /**
     * Output buffer of the latest format call; each call replaces it with a new array, so arrays
     * already returned are not changed later.
     */
    private byte[] framesToPut;

    static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        // %02x on a byte prints its unsigned two-digit value, so -1 becomes ff and the result is
        // always twice a.length characters.
        for(byte b: a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    //Outgoing message and file methods

    byte[] formatMessage(String message) throws IOException {
        createMessageFrames(MsgPacker.packStringToData(message));
        return framesToPut;
    }
    private void createMessageFrames(byte[] buffer) {
        // With a 60-byte packed message, leaf_count = ceil(60/26) = 3 and the buffer is 96 bytes;
        // final_leaf_padding = 96 - 60 - 18 = 18, the unused body bytes of the last frame.
        int leaf_count = (int) Math.ceil((double) buffer.length / Constants.BodySize);
        final int message_buffer_size = leaf_count * Constants.FrameSize;
        int final_leaf_padding = message_buffer_size - buffer.length  - (Constants.HeaderSize * leaf_count);
        framesToPut = new byte[message_buffer_size];
        this.makeFirstMessageFrame(buffer);
        // Middle frames fill slots 1 to leaf_count-2 and number their sequence from 0, because the
        // first frame carries the total length instead. For 60 bytes only slot 1 runs, with
        // sequence 0 and body bytes 26 to 51.
        for (int i = 1; i < leaf_count - 1; i++) {
            makeFrame(Constants.FrameHeaderSegment, i - 1, i,0, buffer);
        }
        // A message that fits one body gets no last-segment frame. Otherwise the final slot gets
        // sequence leaf_count-2 and 26 minus padding bytes, which is 8 in the 60-byte case.
        if (leaf_count > 1) {
            makeFrame(Constants.FrameHeaderLastSegment, leaf_count - 2, leaf_count - 1, final_leaf_padding, buffer);
        }
    }

    byte[] formatFile(byte[] object, String filename) {
        createFileFrames(object, filename);
        return framesToPut;
    }
    private void createFileFrames(byte[] object, String file_name) {

        int leaf_count = (int) Math.ceil((double) object.length / Constants.BodySize);
        int final_leaf_padding = (leaf_count * Constants.BodySize) - object.length;
        // Room for the name frame, the data frames and the CRC frame; a 30-byte file gives
        // leaf_count 2, padding 22 and 128 bytes.
        framesToPut = new byte[Constants.FrameSize * 2 + leaf_count * Constants.FrameSize];
        makeFirstFileFrame(file_name, object.length);
        // Data frames sit one slot after their leaf index because slot 0 holds the name frame;
        // their sequence numbers start at 0.
        for (int i = 0; i < leaf_count - 1; i++) {
            makeFileFrame(i, i, 0, object);
        }
        // An empty file has no data frames, only the name frame and the closing frame.
        if (leaf_count > 0) {
            makeFileFrame(leaf_count - 1, leaf_count - 1, final_leaf_padding, object);
        }
        // The closing frame takes slot leaf_count+1 and sequence leaf_count, and carries a CRC32
        // of the whole file.
        makeLastFileFrame(leaf_count, leaf_count, object);
    }

    private void makeFirstMessageFrame(byte[] buffer) {
        // The total message length is byte-swapped so it lands little-endian: 60 becomes bytes 3C
        // 00 00 00. Only the first 26 message bytes fit in this frame.
        byte[] temp_buffer = ByteBuffer.allocate(4).putInt(endianSwap(buffer.length)).array();
        System.arraycopy(temp_buffer, 0, framesToPut, 0, 4);
        framesToPut[4]= Constants.FrameCodeHeaderNone;
        framesToPut[5]=Constants.FrameCodeHeaderNone;
        System.arraycopy(buffer, 0, framesToPut, Constants.HeaderSize, Math.min(buffer.length, Constants.BodySize));
    }
    private void makeFirstFileFrame(String file_name, int file_length) {
        byte[] temp_buffer = ByteBuffer.allocate(4).putInt(endianSwap(file_length)).array();
        System.arraycopy(temp_buffer, 0, framesToPut, 0, 4);
        framesToPut[4] = Constants.FrameHeaderFilePut;
        framesToPut[5] = Constants.FrameCodeHeaderNone;
        byte[] temp_string_buffer = file_name.getBytes();
        // The name is encoded with the platform default charset and copied from offset 6 of slot
        // 0.
        System.arraycopy(temp_string_buffer, 0, framesToPut, Constants.HeaderSize, temp_string_buffer.length);
    }

    private void makeFrame(byte frame_header, int sequence_number, int leaf, int final_leaf_padding, byte[] buffer) {
        byte[] temp_buffer = ByteBuffer.allocate(4).putInt(endianSwap(sequence_number)).array();
        System.arraycopy(temp_buffer, 0,this.framesToPut, leaf *Constants.FrameSize, 4);
        this.framesToPut[leaf * Constants.FrameSize + 4] = frame_header;
        this.framesToPut[leaf * Constants.FrameSize + 5] = Constants.FrameCodeHeaderNone;
        // The source offset steps by BodySize because the message holds no headers, while the
        // destination steps by FrameSize; with padding 0 a full 26-byte body is copied.
        System.arraycopy(buffer, leaf *Constants.BodySize, this.framesToPut, leaf *Constants.FrameSize + Constants.HeaderSize, Constants.BodySize - final_leaf_padding);
    }

    private void makeFileFrame(int sequence_number, int leaf, int final_leaf_padding, byte[] buffer) {
        byte[] temp_buffer = ByteBuffer.allocate(4).putInt(endianSwap(sequence_number)).array();
        System.arraycopy(temp_buffer, 0, framesToPut, (leaf + 1) * Constants.FrameSize, 4);
        framesToPut[(leaf + 1) * Constants.FrameSize + 4] = Constants.FrameHeaderSegment;
        framesToPut[(leaf + 1) * Constants.FrameSize + 5] = Constants.FrameCodeHeaderNone;
        System.arraycopy(buffer, leaf * Constants.BodySize, framesToPut, (leaf + 1) * Constants.FrameSize + Constants.HeaderSize, Constants.BodySize - final_leaf_padding);
    }
    private void makeLastFileFrame(int sequence_number, int leaf, byte[] buffer) {
        CRC32 crc_calculator = new CRC32();
        crc_calculator.update(buffer);

        byte[] temp_buffer = ByteBuffer.allocate(4).putInt(endianSwap(sequence_number)).array();
        // getValue returns the unsigned CRC as a long; the int cast keeps its low 32 bits, which
        // are then swapped like the other header fields.
        byte[] crc_buffer = ByteBuffer.allocate(4).putInt(endianSwap((int)crc_calculator.getValue())).array();

        System.arraycopy(temp_buffer, 0, framesToPut, (leaf + 1) * Constants.FrameSize, 4);
        framesToPut[(leaf + 1) * Constants.FrameSize + 4] = Constants.FrameHeaderLastSegment;
        framesToPut[(leaf + 1) * Constants.FrameSize + 5] = Constants.FrameCodeHeaderNone;
        System.arraycopy(crc_buffer, 0, framesToPut, (leaf + 1) * Constants.FrameSize + Constants.HeaderSize, 4);
    }

    /**
     * Builds one standalone frame that replaces framesToPut. Bytes 0 to 3 and byte 5 stay zero,
     * byte 4 takes the caller's code, and the name starts at offset 6.
     */
    byte[] makeFileFrame(String file_name, byte file_code_header) {
        this.framesToPut = new byte[Constants.FrameSize];
        this.framesToPut[4] = file_code_header;
        byte[] temp_string_buffer = file_name.getBytes();
        System.arraycopy(temp_string_buffer, 0, framesToPut, Constants.HeaderSize, temp_string_buffer.length);
        return this.framesToPut;
    }

    //SCFG compression
    private byte[] makeScfgHeader(int size) {
        byte[] uncompressed_size = ByteBuffer.allocate(4).putInt(endianSwap(size)).array();

        // Eight fixed leading bytes, then the little-endian uncompressed size at offsets 8 to 11
        // (where scfgDecompress reads it), then four zero bytes.
        return new byte[] {90, 71, 76, 83, 0, 0, 0, 1,
                uncompressed_size[0],
                uncompressed_size[1],
                uncompressed_size[2],
                uncompressed_size[3],
                0,0,0,0};

    }

    public byte[] scfgCompress(String location) throws IOException {
        byte[] data = MsgPacker.packStringToData(location);
        // The header records the packed length before compression, so it must be built before data
        // is replaced by the compressed bytes.
        byte[] scfg_header = makeScfgHeader(data.length);

        // The header stays uncompressed; only the payload is compressed.
        data = FastLZ.compress(data);
        byte[] scfg_object = new byte[data.length+Constants.SCFG_HEADER_SIZE];

        System.arraycopy(scfg_header, 0, scfg_object, 0, Constants.SCFG_HEADER_SIZE);
        System.arraycopy(data, 0, scfg_object, Constants.SCFG_HEADER_SIZE, data.length);
        return scfg_object;
    }
    public byte[] scfgDecompress(byte[] input) throws Exception {

        // Input must be at least SCFG_HEADER_SIZE bytes; a shorter array makes this allocation
        // throw.
        byte[] ba = new byte[input.length-Constants.SCFG_HEADER_SIZE];
        byte[] temp_buffer = new byte[4];
        System.arraycopy(input, Constants.SCFG_HEADER_SIZE, ba, 0 , ba.length);
        System.arraycopy(input, 8, temp_buffer, 0, 4);

        ByteBuffer wrapped = ByteBuffer.wrap(temp_buffer);
        // Undoes the little-endian storage to recover the size that is passed to
        // FastLZ.decompress.
        int uncompressed_size = endianSwap(wrapped.getInt());

        return FastLZ.decompress(ba, uncompressed_size);
    }
    //Endian switcheroo utility
    static int endianSwap(int i) {
        // Reverses the byte order, so 0x12345678 becomes 0x78563412. The masks drop the copies of
        // the sign bit that the arithmetic shift >> brings in.
        return (i << 24) | ((i << 8) & 0x00ff0000) |
                ((i >> 8) & 0x0000ff00) | ((i >> 24) & 0x000000ff);
    }
}
