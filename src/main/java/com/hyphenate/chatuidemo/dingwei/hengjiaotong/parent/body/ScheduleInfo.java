/*
 * A sum string together with a list of Schedule entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class ScheduleInfo {
    public String sum;
    public List<Schedule> list;
}
