/*
 * Wraps an int is_data, the late and pre strings, and a Kaoqin list named day.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class KaoqinInfo {
    public int is_data;
    public String late;
    public String pre;
    public List<Kaoqin> day;
}
