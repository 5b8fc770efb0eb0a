/*
 * Accepts exactly 11 digits starting with 1, such as "13900000002"; null, "+8613900000002" or ten
 * digits give false.
 */
package com.obvifen.sdk.utils;

public class FormatUtils {
    /** 11位、以1开头的手机号 */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
