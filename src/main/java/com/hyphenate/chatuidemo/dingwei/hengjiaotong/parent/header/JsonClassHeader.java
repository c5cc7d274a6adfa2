/*
 * Gson target for a reply whose data is a list of body Class entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import java.util.List;

public class JsonClassHeader {

    public int status;
    public String info;
    public List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Class> data;

}
