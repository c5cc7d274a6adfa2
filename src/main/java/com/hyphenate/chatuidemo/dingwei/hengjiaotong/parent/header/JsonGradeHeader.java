/*
 * Gson target for a reply whose data field is a list of Grade entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Grade;

import java.util.List;

public class JsonGradeHeader {

    public int status;
    public String info;
    public List<Grade> data;

}
