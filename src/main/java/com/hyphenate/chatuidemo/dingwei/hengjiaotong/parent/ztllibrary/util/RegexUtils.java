/*
 * Mobile-number check; matches needs the whole string, so "+86" prefixes or spaces fail.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util;

public class RegexUtils {

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isValidMobileNo(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
