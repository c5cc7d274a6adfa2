/*
 * Gson target for a reply with one GroupId object in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.GroupId;

public class JsonGroupIdHeader {

    public int status;
    public String info;
    public GroupId data;

}
