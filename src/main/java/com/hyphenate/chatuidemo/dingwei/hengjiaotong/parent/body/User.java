/*
 * Plain holder for one account's fields, with the linked Students record kept in students.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class User {
    public String id;
    public String huanxin_id;
    public String login_name;
    public String role;
    public String time;
    public String huanxin_pass;
    public String img;
    public Students students;
}
