/*
 * Gson target for a reply carrying one AlipayInfo object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.AlipayInfo;

public class JsonAlipayHeader {

    public int status;
    public String info;
    public AlipayInfo data;
}
