/*
 * Gson target for a reply carrying one KaoqinInfo object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.KaoqinInfo;

public class JsonKaoqinHeader {

    public int status;
    public String info;
    public KaoqinInfo data;

}
