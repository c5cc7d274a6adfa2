/*
 * Gson target for a reply whose data field is a list of Students entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Students;

import java.util.List;

public class JsonStudentHeader {

    public int status;
    public String info;
    public List<Students> data;

}
