/*
 * Detail of a notice. Here checked and uncheck are plain strings, not lists as in NoticeCheck, and
 * images reuse Notice.Img.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class NoticeDetail {
    public String title;
    public String content;
    public String time;
    public String type;
    public String is_receipt;
    public String checked;
    public String uncheck;
    public List<Notice.Img> img;
}
