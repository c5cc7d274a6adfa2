/*
 * Student record with string ids and names. PersonalActivity reads only name, school and classes.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class Students {
    public String id;
    public String name;
    public String sid;
    public String school;
    public String gid;
    public String grade;
    public String cid;
    public String classes;
    public String status;
}
