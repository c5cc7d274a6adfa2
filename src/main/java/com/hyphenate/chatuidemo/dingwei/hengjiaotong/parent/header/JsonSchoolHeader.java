/*
 * Gson target for a reply whose data field is a list of School entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.School;

import java.util.List;

public class JsonSchoolHeader {

    public int status;
    public String info;
    public List<School> data;

}
