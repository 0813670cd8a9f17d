package com.cn.elrivel.myapplication.jpush;

/**
 * Text checks for the push receiver.
 */
public class ExampleUtil {
    /**
     * True for null, "" and text of spaces only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
