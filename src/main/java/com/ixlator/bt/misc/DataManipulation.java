package com.ixlator.bt.misc;

import com.ftdi.HEXConverter;

/**
 * Hex text for the bytes that go over the Bluetooth LE serial link.
 */
public class DataManipulation {

    /** Two upper-case hex digits a byte, as the USB link hands them to the core. */
    public static String bytesToHex(byte[] bytes) {
        // An empty array gives an empty string; a null one throws.
        return HEXConverter.byteArrayToHex(bytes);
    }
}
