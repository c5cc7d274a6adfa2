/*
 * Gson target for a reply carrying one ScheduleInfo object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ScheduleInfo;

public class JsonScheduleHeader {

    public int status;
    public String info;
    public ScheduleInfo data;

}
