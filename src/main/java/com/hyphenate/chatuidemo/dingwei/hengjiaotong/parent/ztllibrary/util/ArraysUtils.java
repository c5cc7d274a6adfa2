/*
 * Null-tolerant emptiness check for lists, so callers need no separate null test.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util;

import java.util.List;

public class ArraysUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
