/*
 * Gson target for replies that carry only a status code and an info text.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header;

public class JsonCommonHeader {

    public int status;
    public String info;

}
