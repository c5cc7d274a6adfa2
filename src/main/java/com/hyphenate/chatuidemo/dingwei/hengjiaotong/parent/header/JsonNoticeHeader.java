/*
 * Gson target for a reply whose data field is a list of Notice entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Notice;

import java.util.List;

public class JsonNoticeHeader {

    public int status;
    public String info;
    public List<Notice> data;

}
