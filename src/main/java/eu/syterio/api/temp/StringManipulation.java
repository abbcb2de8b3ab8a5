package eu.syterio.api.temp;

/**
 * Conversions between hex text and bytes for the command forms.
 */
public class StringManipulation {

    /**
     * Turns hex text into bytes, two digits a byte: "0A1b" gives {0x0A, 0x1B}.
     *
     * @throws IllegalArgumentException for an odd length or a character that is not a hex digit
     */
    public static byte[] hexStringToByteArray(String s) {
        // A null string throws before this check; "" passes it and gives an empty array.
        if (s.length() % 2 != 0)
            throw new IllegalArgumentException("Odd hex length: " + s);
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit takes upper and lower case, returns -1 for anything else, and also
            // accepts non-ASCII Unicode digits.
            int high = Character.digit(s.charAt(2 * i), 16);
            int low = Character.digit(s.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw new IllegalArgumentException("Not hex: " + s);
            // "0A" gives high 0 and low 10, so 0x0A; "FF" gives 255, stored as -1.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
