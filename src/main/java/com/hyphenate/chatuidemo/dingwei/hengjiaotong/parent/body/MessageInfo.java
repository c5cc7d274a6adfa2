/*
 * Bundles one Notice, one HomeWork and one Achevement object.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class MessageInfo {
    public Notice notice;
    public HomeWork homework;
    public Achevement achievement;
}
