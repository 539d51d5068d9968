/*
 * Checks an 18-character ID number in three steps: the format, a real birth date that is not in
 * the future at characters 7 to 14, and then the weighted check character.
 */
package com.sollarix.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * 18位居民身份证号校验(GB 11643)
 */
public class IdcardNoValidateUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean is18ByteIdCardComplex(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            // The ISO formatter parses strictly, so a date such as 20230230 throws and the number
            // is rejected.
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character; for example, a sum of 189
        // gives 189 % 11 = 2, so the last character must be X or x.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
