/*
 * Checks that the whole string, not just a prefix, is an 11-digit mobile number of the stated
 * form; null gives false.
 */
package com.brimevio.smallgreedycat.model.utils;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {
    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("1[3-9][0-9]{9}");

    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }
}
