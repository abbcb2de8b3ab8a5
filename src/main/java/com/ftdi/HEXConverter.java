package com.ftdi;

/**
 * Turns the bytes read from the serial port into hex text for the core.
 */
public class HEXConverter {

    /** Two upper-case hex digits a byte: {0x0A, (byte) 0xFF} gives "0AFF". */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Each byte is masked to 0..255 before formatting, so it always gives exactly two digits;
        // an empty array gives "".
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
