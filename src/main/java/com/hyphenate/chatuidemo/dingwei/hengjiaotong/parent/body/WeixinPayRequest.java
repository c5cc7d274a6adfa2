/*
 * Serializable holder of seven public String fields, so a whole instance can be placed in an
 * Intent extra or a Bundle.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.io.Serializable;

public class WeixinPayRequest implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packages;
    public String paysign;
}
