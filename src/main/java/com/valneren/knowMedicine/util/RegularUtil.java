/*
 * Checks a string against an 11-digit mobile number pattern; null or empty input returns false.
 */
package com.valneren.knowMedicine.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularUtil {
    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
