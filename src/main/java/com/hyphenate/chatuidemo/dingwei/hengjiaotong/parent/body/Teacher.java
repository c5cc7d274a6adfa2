/*
 * Teacher entry with id, teacher, role, img and huanxin_id strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Teacher {
    public String id;
    public String teacher;
    public String role;
    public String img;
    public String huanxin_id;
}
