/*
 * Gson target for a reply whose data field is a list of SearchInfo entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.SearchInfo;

import java.util.List;

public class JsonSearchHeader {

    public int status;
    public String info;
    public List<SearchInfo> data;
}
