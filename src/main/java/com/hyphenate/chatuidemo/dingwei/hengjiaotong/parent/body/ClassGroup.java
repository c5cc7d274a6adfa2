/*
 * Member row with id, cid, username, tel, img and an int friend field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class ClassGroup {
    public String id;
    public String cid;
    public String username;
    public String tel;
    public String img;
    public int friend;
}
