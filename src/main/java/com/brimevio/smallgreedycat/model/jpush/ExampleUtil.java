/*
 * Reports whether a string is null or holds nothing but whitespace characters.
 */
package com.brimevio.smallgreedycat.model.jpush;

/**
 * 极光推送相关工具
 */
public class ExampleUtil {

    /**
     * null、空串或只有空白都算空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
