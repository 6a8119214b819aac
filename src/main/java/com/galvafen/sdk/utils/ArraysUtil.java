/*
 * Linear-search helper for string arrays.
 */
package com.galvafen.sdk.utils;

/**
 * 数组工具类
 */
public class ArraysUtil {

    /**
     * True when an element equals value.
     */
    public static boolean contain(String[] arrays, String value) {
        for (String item : arrays) {
            // Calls equals on each element, so a null element or a null array throws
            // NullPointerException, while a null value is fine.
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
