/*
 * Gson target for a reply whose data field holds a list of KaoqinJiluInfo records.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.KaoqinJiluInfo;

import java.util.List;

public class JsonKaoqinJiluHeader {

    public int status;
    public String info;
    public List<KaoqinJiluInfo> data;

}
