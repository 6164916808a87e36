package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

public class StringManipulation {
    /**
     * Applies a mask to the given text: each '#' in the mask is replaced by a
     * character of the text, other mask characters are kept as they are.
     * Missing leading characters are filled with '0'.
     * Mask example:
     * String => original text
     * String => text mask, for example: (##)#####-####
     * String => The result with the mask. For example: (11)88888-5555
     */
    public static String mask(String text, String mask) {
        StringBuilder fileName = new StringBuilder();

        // Offset from mask index to text index. For example, text "11888885555" and mask
        // "(##)#####-####" give 3 and then "(11)88888-5555"; the 10-digit "1188885555" gives
        // "(01)18888-5555".
        int length = mask.length() - text.length();
        for (int i = mask.length() - 1; i >= 0; i--) {
            if (mask.charAt(i) == '#') {
                if (i - length >= 0)
                    fileName.insert(0, text.charAt(i - length));
                else
                    fileName.insert(0, '0');
            } else {
                // Each literal passed moves the mapping one text character closer, and the offset
                // is kept from going below zero.
                --length;
                if (length < 0)
                    length = 0;
                fileName.insert(0, mask.charAt(i));
            }
        }

        return fileName.toString();
    }
}
