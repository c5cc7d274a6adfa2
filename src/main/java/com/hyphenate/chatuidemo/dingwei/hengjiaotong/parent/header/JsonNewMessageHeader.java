/*
 * Gson target for the message-list reply. NewMessageFragment uses data only when status is 1.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.MessageInfo;

public class JsonNewMessageHeader {

    public int status;
    public String info;
    public MessageInfo data;

}
