/*
 * Runs each BurritoService call once on a message, a file and a location taken from the command
 * line, and prints every result as hex. Framed results are printed one FrameSize slice per line.
 * The compressed location is decompressed again and read back as a MessagePack string, so the
 * round trip can be checked by eye.
 */
package com.reactlibrary;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.msgpack.core.MessagePack;

/**
 * Plays the React Native module's part: BurritoExample <message> <file> <location>.
 */
public class BurritoExample {

    public static void main(String[] args) throws Exception {
        BurritoService service = new BurritoService();
        // args[0] is the message, args[1] the file path and args[2] the location string.
        File file = new File(args[1]);

        System.out.println("formatMessage:");
        printFrames(service.formatMessage(args[0]));
        System.out.println("formatFile:");
        printFrames(service.formatFile(Files.readAllBytes(file.toPath()), file.getName()));
        System.out.println("makeFileFrame FrameHeaderFileGet:");
        printFrames(service.makeFileFrame(file.getName(), Constants.FrameHeaderFileGet));
        System.out.println("makeFileFrame FrameHeaderFileRemove:");
        printFrames(service.makeFileFrame(file.getName(), Constants.FrameHeaderFileRemove));
        System.out.println("scfgCompress:");
        byte[] scfg = service.scfgCompress(args[2]);
        System.out.println(BurritoService.byteArrayToHex(scfg));
        System.out.println("scfgDecompress:");
        System.out.println(MessagePack.newDefaultUnpacker(service.scfgDecompress(scfg)).unpackString());
    }

    private static void printFrames(byte[] frames) {
        for (int i = 0; i < frames.length; i += Constants.FrameSize) {
            // copyOfRange pads with zeros if the array length is not a whole number of FrameSize
            // slices.
            System.out.println(BurritoService.byteArrayToHex(Arrays.copyOfRange(frames, i, i + Constants.FrameSize)));
        }
    }
}
