/*
 * Gson target for a reply whose data field is a list of Achevement entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Achevement;

import java.util.List;

public class JsonAchevementHeader {

    public int status;
    public String info;
    public List<Achevement> data;

}
