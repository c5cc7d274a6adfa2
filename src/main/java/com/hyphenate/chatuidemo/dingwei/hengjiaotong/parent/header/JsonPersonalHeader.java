/*
 * Gson target for a reply carrying one Personal object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;

public class JsonPersonalHeader {

    public int status;
    public String info;
    public Personal data;

}
