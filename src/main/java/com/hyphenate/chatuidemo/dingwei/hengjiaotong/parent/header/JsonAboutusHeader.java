/*
 * Gson target for a reply with status, info and a single AboutUs object in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.AboutUs;

public class JsonAboutusHeader {

    public int status;
    public String info;
    public AboutUs data;

}
