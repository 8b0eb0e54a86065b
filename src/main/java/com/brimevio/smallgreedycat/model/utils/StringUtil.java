/*
 * Validates digit-only and decimal strings with precompiled regexes matched against the whole
 * input; null and empty input give false.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtil {
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern DOUBLE_OR_FLOAT = Pattern.compile("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)");

    /**
     * 是否为非负整数（只含数字且在 int 范围内，可直接 Integer.parseInt）
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str) || !NUMERIC.matcher(str).matches()) {
            return false;
        }
        try {
            // The regex allows any length, so parseInt catches overflow: "2147483648" matches the
            // digits but returns false, while "007" returns true.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否为整数或小数（可直接 Double.parseDouble）
     */
    public static boolean isDoubleOrFloat(String str) {
        // Accepts "1.", ".5" and "-3"; rejects ".", "-" and exponent forms like "1e5".
        return !TextUtils.isEmpty(str) && DOUBLE_OR_FLOAT.matcher(str).matches();
    }
}
