/*
 * Pair of title and day strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Schedule {
    public String title;
    public String day;
}
