/*
 * Entry made of teacher, content and time strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Evluation {
    public String teacher;
    public String content;
    public String time;
}
