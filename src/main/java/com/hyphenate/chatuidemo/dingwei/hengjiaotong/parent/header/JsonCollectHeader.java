/*
 * Gson target for a reply whose data is a list of lists of Collect entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Collect;

import java.util.List;

public class JsonCollectHeader {

    public int status;
    public String info;
    public List<List<Collect>> data;

}
