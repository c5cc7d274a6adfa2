/*
 * Gson target for a reply whose data field is a list of HomeWork entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HomeWork;

import java.util.List;

public class JsonHomeworkHeader {

    public int status;
    public String info;
    public List<HomeWork> data;

}
