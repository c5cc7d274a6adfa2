/*
 * Gson target for a reply whose data field is a list of Evluation entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Evluation;

import java.util.List;

public class JsonEvluationHeader {

    public int status;
    public String info;
    public List<Evluation> data;

}
