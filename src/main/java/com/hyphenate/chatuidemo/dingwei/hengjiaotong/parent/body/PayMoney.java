/*
 * Serializable so that it can be passed as an intent extra to PaymoneyDeatilActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.io.Serializable;

public class PayMoney implements Serializable {
    public String title;
    public String money;
    public int is_recharge;
}
