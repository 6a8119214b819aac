package com.galvafen.sdk.utils;

/**
 * 数组工具类
 */
public class ArraysUtil {

    /**
     * True when an element equals value. A null array contains nothing.
     */
    public static boolean contain(String[] arrays, String value) {
        if (arrays == null) {
            return false;
        }
        for (String item : arrays) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
