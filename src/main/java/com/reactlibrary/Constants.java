/*
 * Holds constant values for the module: event type names, a BLE service UUID, the SCFG header
 * size, and the frame layout and type codes that BurritoService writes into each frame.
 */
package com.reactlibrary;

import android.os.ParcelUuid;

class Constants {

    //React Native Event Names
    static final String EVENT_TYPE_BLE_CENTRAL_STATE = "BLECentralState";
    static final String EVENT_TYPE_BURRITO = "Burrito";


// UUIDs

    // Hub BLE Service
    static final ParcelUuid HUB_SERVICE_UUID              = ParcelUuid.fromString("0000ff10-0000-1000-8000-00805f9b34fb");


// Commons

    // SCFG

    static final int SCFG_HEADER_SIZE                 = 16;

    // Burrito

    static final int FrameSize              = 32;
    /**
     * A frame header holds a four-byte little-endian length or sequence number, a type byte at
     * offset 4 and a code byte at offset 5.
     */
    static final int HeaderSize             = 6;
    static final int BodySize               = FrameSize - HeaderSize;
    static final byte FrameCodeHeaderNone      =  0x00;
    static final byte FrameCodeHeaderSomething =  0x01;
    static final byte FrameTypeHeaderLast      =  (byte) 0xFF;

    /**
     * Shares the value 0xFF with FrameTypeHeaderLast.
     */
    static final byte FrameHeaderError         =         (byte) 0xFF;

    // Message / response specific codes
    static final byte FrameHeaderRequest       =         0x00;
    static final byte FrameHeaderResponse      =         0x01;

    // File specific codes
    static final byte FrameHeaderFileGet       =         0x02;
    static final byte FrameHeaderFilePut       =         0x03;
    static final byte FrameHeaderFileRemove    =         0x04;

    // Segment
    static final byte FrameHeaderSegment       =         0x05;
    static final byte FrameHeaderLastSegment   =         0x06;




}
