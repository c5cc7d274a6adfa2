/*
 * Holder that pairs a cid with its teacher and user lists.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class AddressBook {
    public String cid;
    public List<Teacher> teacher;
    public List<GoodFriend> user;
}
