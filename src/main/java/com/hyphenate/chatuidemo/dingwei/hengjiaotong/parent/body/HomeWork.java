/*
 * Item with text fields, an int status and an Img list. The nested Img holds one img_path and is
 * reused by HomeWorkDetail.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class HomeWork {
    public String id;
    public String title;
    public String content;
    public String name;
    public String time;
    public int status;
    public List<Img> img;

    public static class Img {
        public String img_path;
    }
}
