/*
 * One result entry with a title, a time and its Obj rows, as filled by Gson.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class Achevement {
    public String title;
    public String time;
    public List<Obj> obj;
}
