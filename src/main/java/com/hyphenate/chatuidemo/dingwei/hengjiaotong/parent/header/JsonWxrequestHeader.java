/*
 * Gson target for a reply carrying one WeixinPayRequest object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.WeixinPayRequest;

public class JsonWxrequestHeader {

    public int status;
    public String info;
    public WeixinPayRequest data;

}
