/*
 * One row of a result entry, holding subject, sort and score strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Obj {
    public String subject;
    public String sort;
    public String score;
}
