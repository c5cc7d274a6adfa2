/*
 * Two name lists, checked and uncheck; ReadFragment shows the first and UnReadFragment the second.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body;

import java.util.List;

public class NoticeCheck {
    public List<String> checked;
    public List<String> uncheck;
}
