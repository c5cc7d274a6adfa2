/*
 * Contact with id, username, img and huanxin_id strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class GoodFriend {
    public String id;
    public String username;
    public String img;
    public String huanxin_id;
}
