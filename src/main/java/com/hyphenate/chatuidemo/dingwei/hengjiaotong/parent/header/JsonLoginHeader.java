/*
 * Gson target for a reply with one User object in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;

public class JsonLoginHeader {

    public int status;
    public String info;
    public User data;

}
