/*
 * Converts between byte arrays and lowercase hex strings with two characters per byte; toHex and
 * encodeHex give identical output.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.crypt;

import java.util.Locale;

public class HexBytesTranslator {

	private HexBytesTranslator() {

	}

	public static String toHex(byte[] seq) {
		StringBuffer buffer = new StringBuffer(seq.length * 2);

		for (int i = 0; i < seq.length; i++) {
			int j = seq[i];

			// Maps a signed byte into 0–255, e.g. -1 becomes 255 and is written as ff.
			if (j < 0)
				j += 256;

			// Values below 16 get a leading zero, so 10 becomes 0a.
			buffer.append((j < 16 ? "0" : "") + Integer.toHexString(j));
		}

		return buffer.toString();
	}

	public static byte[] fromHex(String seq) {

		// Expects an even length: with length 3 the array holds one byte and the second substring
		// call throws StringIndexOutOfBoundsException.
		byte[] buffer = new byte[(seq.length() / 2)];

		for (int i = 0; i < seq.length(); i += 2) {
			String hexNumber = seq.substring(i, i + 2).toUpperCase(Locale.ENGLISH);
			buffer[(i / 2)] = ((byte) Integer.parseInt(hexNumber, 16));
		}

		return buffer;
	}

	public static String encodeHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			int j = bytes[i];

			if (j < 0)
				j += 256;

			buffer.append((j < 16 ? "0" : "") + Integer.toHexString(j));
		}

		return buffer.toString();
	}

}
