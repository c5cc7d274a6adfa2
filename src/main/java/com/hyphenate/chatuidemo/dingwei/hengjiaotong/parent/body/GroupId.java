/*
 * Pairs a group_id with a name; both are strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

public class GroupId {
    public String group_id;
    public String name;
}
