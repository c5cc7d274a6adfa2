/*
 * Flat record of seven strings: title, day, time, name, number, classes and img.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class KaoqinJiluInfo {
    public String title;
    public String day;
    public String time;
    public String name;
    public String number;
    public String classes;
    public String img;
}
