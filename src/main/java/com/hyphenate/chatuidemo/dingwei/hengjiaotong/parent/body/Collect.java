/*
 * Saved item with id, path and time strings and a mutable check boolean.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Collect {
    public String id;
    public String path;
    public String time;
    public boolean check;
}
