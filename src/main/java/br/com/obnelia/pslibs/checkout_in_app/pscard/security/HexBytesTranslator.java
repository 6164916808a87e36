package br.com.obnelia.pslibs.checkout_in_app.pscard.security;

import java.util.Locale;

/**
 * Class to translate hex strings to and from an array of byte.
 *
 */
public class HexBytesTranslator {

    /**
     * Static utility; it cannot be instantiated.
     */
    private HexBytesTranslator() {}

    /**
     * Returns a hex String representation of the provided byte array.
     *
     * @param seq the byte array to be translated to a hexadecimal String
     * @return the string equivalent to the byte array
     */
    public static String toHex(byte[] seq) {
        StringBuffer buffer = new StringBuffer(seq.length * 2);
        for (int i = 0; i < seq.length; i++) {
            int j = seq[i];
            // Maps a signed byte to 0..255 so that toHexString gives two digits, not eight. For
            // example, -1 becomes 255, giving "ff" rather than "ffffffff".
            if (j < 0) j = 256 + j;
            // Values below 16 are zero-padded, so 10 becomes "0a". The output is lowercase.
            buffer.append(((j < 16 ? "0" : "") + Integer.toHexString(j)));
        }
        return buffer.toString();
    }

    /**
     * Present the given {@code byte}s as a hexadecimal encoding suitable for
     * printing.
     *
     * @param bytes a sequence of {@code byte}s to print in hex.
     * @return the sequence of bytes represented as a {@code String} of
     * hexadecimal characters.
     */
    public static String encodeHex(byte[] bytes) {
        // Produces exactly the same output as toHex.
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int j = bytes[i];
            if (j < 0) j = 256 + j;
            buffer.append(((j < 16 ? "0" : "") + Integer.toHexString(j)));
        }
        return buffer.toString();
    }

    /**
     * Translates an hex string to a byte array.
     *
     * @param seq a hexadecimal String
     * @return the equivalent byte array
     */
    public static byte[] fromHex(String seq) {
        // Input must have even length. For a length of 3, the second substring(2, 4) throws
        // StringIndexOutOfBoundsException.
        byte[] buffer = new byte[seq.length() / 2];
        for (int i = 0; i < seq.length(); i += 2) {
            String hexNumber = seq.substring(i, i + 2).toUpperCase(Locale.ENGLISH);
            // Each pair is parsed in base 16 and narrowed to a byte, so "ff" gives 255, stored as
            // -1.
            buffer[i / 2] = (byte) Integer.parseInt(hexNumber, 16);
        }

        return buffer;
    }
}
