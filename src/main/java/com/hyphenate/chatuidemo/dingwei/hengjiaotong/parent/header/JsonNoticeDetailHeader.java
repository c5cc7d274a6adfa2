/*
 * Gson target for a reply carrying one NoticeDetail object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.NoticeDetail;

public class JsonNoticeDetailHeader {

    public int status;
    public String info;
    public NoticeDetail data;

}
