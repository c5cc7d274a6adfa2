/*
 * Same screen and request as ReadFragment, but it shows the uncheck list instead of checked.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.NoticeCheck;

import java.util.List;

/**
 * 未读的家长
 */
public class UnReadFragment extends ReadFragment {

    @Override
    protected List<String> names(NoticeCheck data) {
        return data.uncheck;
    }
}
