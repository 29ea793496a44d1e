/*
 * Wraps a Java string as one MessagePack string value and returns the encoded bytes.
 */
package com.reactlibrary;

import java.io.IOException;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

class MsgPacker {

    // Packs the string as one MessagePack string.
    static byte[] packStringToData(String string) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packString(string);
            // The byte array is taken before the try block closes the packer.
            return packer.toByteArray();
        }
    }
}
