/*
 * Plain id and name pair. Inside this package its name hides java.lang.Class.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Class {
    public String id;
    public String name;
}
