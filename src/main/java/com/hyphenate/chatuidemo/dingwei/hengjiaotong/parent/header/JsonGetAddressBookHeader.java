/*
 * Gson target for a reply carrying one AddressBook object in its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.AddressBook;

public class JsonGetAddressBookHeader {

    public int status;
    public String info;
    public AddressBook data;
}
