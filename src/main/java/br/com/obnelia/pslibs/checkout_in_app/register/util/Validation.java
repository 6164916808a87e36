/*
 * Static checks for registration form fields. CPF and CNPJ numbers are checked with the modulo-11
 * check-digit rule, and the name, area code and mobile number are checked with regular
 * expressions. The address only has to meet a minimum length. Every method expects plain digits
 * with no dots, dashes or slashes.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    /**
     * Kept in ascending order because the check below uses binarySearch. Numbers made of one
     * repeated digit would otherwise pass the check-digit test.
     */
    private static String[] sInvalidCpfList = { "00000000000", "11111111111", "22222222222",
            "33333333333", "44444444444", "55555555555",
            "66666666666", "77777777777", "88888888888",
            "99999999999" };

    //
    // Valida o CPF
    //
    public static boolean validateCPF(String doc) {

        int d1 = 0;
        int d2 = 0;

        // Anything shorter than 11 characters is rejected before indexing, so charAt(9) and
        // charAt(10) are safe.
        if (doc.length() < 11) {
            return false;
        }

        if (Arrays.binarySearch(sInvalidCpfList, doc) >= 0) {
            return false;
        }

        // For an 11-digit input, i runs from 0 to 9. d1 weights the first nine digits 10 down to
        // 2, and d2 weights the first ten, including the first check digit, 11 down to 2.
        for (int i = 0; i < doc.length() - 1; i++) {

            if (i < 9) {

                d1 += (10 - i) * Character.getNumericValue(doc.charAt(i));
            }

            d2 += (11 - i) * Character.getNumericValue(doc.charAt(i));
        }

        // Example: a weighted sum of 162 leaves 162 % 11 = 8, giving digit 11 - 8 = 3. Remainders
        // 0 and 1 both give 0.
        d1 = d1 % 11;
        d1 = d1 < 2 ? 0 : 11 - d1;

        d2 = d2 % 11;
        d2 = d2 < 2 ? 0 : 11 - d2;

        return (Character.getNumericValue(doc.charAt(9)) == d1 && Character.getNumericValue(doc.charAt(10)) == d2);
    }

    //
    // Valida o CNPJ
    //
    public static boolean validateCNPJ(String doc) {

        // pesos1 weights the first 12 digits and pesos2 the first 13, including the first check digit.
        // The results are compared with indices 12 and 13.
        int[] pesos1 = { 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };
        int[] pesos2 = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

        int d1 = 0;
        int d2 = 0;
        int sum = 0;

        if (doc.length() < 14) {
            return false;

        }

        // The backreference matches 14 copies of the first digit, for example fourteen zeros, and
        // rejects such numbers.
        if (doc.substring(0, 14).matches("(\\d)\\1{13}")) {
            return false;
        }

        for (int i = 0; i < pesos1.length; i++) {

            sum +=  pesos1[i] * Character.getNumericValue(doc.charAt(i));
        }

        // Uses the same remainder rule as the CPF digits, so a remainder below 2 yields 0.
        d1 = sum % 11;
        d1 = d1 < 2 ? 0 : 11 - d1;

        sum = 0;

        for (int i = 0; i < pesos2.length; i++) {

            sum +=  pesos2[i] * Character.getNumericValue(doc.charAt(i));
        }

        d2 = sum % 11;
        d2 = d2 < 2 ? 0 : 11 - d2;

        System.out.println("Doc: " + doc + " DV1: " + d1 + " DV2: " + d2);

        return (Character.getNumericValue(doc.charAt(12)) == d1 && Character.getNumericValue(doc.charAt(13)) == d2);
    }

    //
    // Valida Nome
    //
    public static boolean isFullName(String nome) {

        // Requires at least two non-space runs separated by single whitespace, with one optional
        // space at each end. "ab cd" passes; "ab" and "ab  cd" fail.
        Pattern pattern = Pattern.compile("^\\s?\\S+(\\s\\S+)+\\s?$");
        Matcher matcher = pattern.matcher(nome);

        return matcher.find();
    }

    //
    // Valida DDD
    //
    public static boolean isAreaCode(String ddd) {

        // Both digits must be 1 to 9, so "11" passes and "10" fails.
        Pattern pattern = Pattern.compile("^[1-9][1-9]$");
        Matcher matcher = pattern.matcher(ddd);

        return matcher.find();
    }

    //
    // Valida Phone Number
    //
    public static boolean isMobilePhoneNumber(String phoneNumber) {

        // The first character may be anything except 0 to 5, followed by at least six digits.
        // "91234567" passes, "41234567" fails, and "912345" fails.
        Pattern pattern = Pattern.compile("^[^0-5][\\d]{6,}$");
        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.find();
    }

    //
    // Valida Address
    //
    public static boolean isValidAddress(String address) {
        return address.length() >= 2;
    }
}
