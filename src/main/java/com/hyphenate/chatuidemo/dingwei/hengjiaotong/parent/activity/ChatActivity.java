/*
 * Hosts the EaseUI chat fragment. The launching intent's extras are passed unchanged as the
 * fragment's arguments, so the caller decides which conversation opens. The fragment is added to
 * the chat container on create, and the back button finishes the activity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 聊天：把 intent 的参数交给 EaseChatFragment
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        x.view().inject(this);
        EaseChatFragment chatFragment = new EaseChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
    }

    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }
}
