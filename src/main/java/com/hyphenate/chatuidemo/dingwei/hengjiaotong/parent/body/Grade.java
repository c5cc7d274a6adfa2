/*
 * Plain id and name pair with public string fields.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Grade {
    public String id;
    public String name;
}
