/*
 * Gson target for a reply whose data field holds a list of Area entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Area;

import java.util.List;

public class JsonAreaHeader {

    public int status;
    public String info;
    public List<Area> data;

}
