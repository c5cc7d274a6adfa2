/*
 * Gson target for a reply whose data field is a list of PayMoney entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.PayMoney;

import java.util.List;

public class JsonPaymoneyHeader {

    public int status;
    public String info;
    public List<PayMoney> data;

}
