/*
 * A days string with its Check list. Each Check holds in_out and c_time strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class Kaoqin {
    public String days;
    public List<Check> check;

    public static class Check {
        public String in_out;
        public String c_time;
    }
}
