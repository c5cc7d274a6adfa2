/*
 * Gson target for a reply whose data is a plain string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

public class JsonAddChildHeader {

    public int status;
    public String info;
    public String data;
}
