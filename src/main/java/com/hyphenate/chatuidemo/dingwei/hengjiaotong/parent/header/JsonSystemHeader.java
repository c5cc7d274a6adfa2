/*
 * Gson target for a reply whose data field is a list of SystemInfo entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.SystemInfo;

import java.util.List;

public class JsonSystemHeader {

    public int status;
    public String info;
    public List<SystemInfo> data;
}
