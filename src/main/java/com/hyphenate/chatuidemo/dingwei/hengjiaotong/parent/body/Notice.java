/*
 * Notice with string fields and an Img list. The nested Img holds a path and is reused by
 * NoticeDetail.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class Notice {
    public String id;
    public String title;
    public String content;
    public String time;
    public String type;
    public String status;
    public List<Img> img;

    public static class Img {
        public String path;
    }
}
