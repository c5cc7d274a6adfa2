/*
 * Profile reply read by PersonalActivity. students may be null, and setData handles that case.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Personal {
    public String login_name;
    public String role;
    public String img;
    public Students students;
}
