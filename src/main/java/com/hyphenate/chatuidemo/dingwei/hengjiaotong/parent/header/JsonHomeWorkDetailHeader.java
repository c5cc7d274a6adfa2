/*
 * Gson target for a reply carrying one HomeWorkDetail object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HomeWorkDetail;

public class JsonHomeWorkDetailHeader {

    public int status;
    public String info;
    public HomeWorkDetail data;

}
