/*
 * Gson target for a reply whose data is a list of lists of ClassGroup entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ClassGroup;

import java.util.List;

public class JsonClassGroupHeader {

    public int status;
    public String info;
    public List<List<ClassGroup>> data;

}
