/*
 * Teacher profile with string fields and an int is_friend value.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class TeacherDetail {
    public String huanxin_id;
    public String username;
    public String img;
    public String classes;
    public String nickname;
    public int is_friend;
}
