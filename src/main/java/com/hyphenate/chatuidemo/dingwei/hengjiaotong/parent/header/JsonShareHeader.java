/*
 * Gson target for a reply carrying one ShareContent object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ShareContent;

public class JsonShareHeader {

    public int status;
    public String info;
    public ShareContent data;

}
