/*
 * Gson target for a reply carrying one NoticeCheck object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.NoticeCheck;

public class JsonNoticeCheckHeader {

    public int status;
    public String info;
    public NoticeCheck data;

}
