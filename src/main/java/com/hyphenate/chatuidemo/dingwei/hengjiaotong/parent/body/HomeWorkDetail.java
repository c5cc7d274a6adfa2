/*
 * Title, content, time and images, with each image path stored in a HomeWork.Img.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class HomeWorkDetail {
    public String title;
    public String content;
    public String time;
    public List<HomeWork.Img> img;
}
