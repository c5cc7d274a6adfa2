/*
 * Gson target for a reply carrying one ConfigInfo object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ConfigInfo;

public class JsonConfigHeader {

    public int status;
    public String info;
    public ConfigInfo data;

}
