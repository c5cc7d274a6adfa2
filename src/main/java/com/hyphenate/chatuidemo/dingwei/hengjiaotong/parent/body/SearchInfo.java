/*
 * Search hit with id, username and img strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class SearchInfo {
    public String id;
    public String username;
    public String img;
}
