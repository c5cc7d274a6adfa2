/*
 * Gson target for a reply carrying one HuanxinInfo object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HuanxinInfo;

public class JsonHuanxinHeader {

    public int status;
    public String info;
    public HuanxinInfo data;

}
