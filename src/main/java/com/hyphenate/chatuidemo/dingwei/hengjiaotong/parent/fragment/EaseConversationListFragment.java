/*
 * Inflates a layout with two containers and fills them with child fragments: NewMessageFragment on
 * top and MessageFragement below. Using the child fragment manager ties both children to this
 * fragment's lifecycle.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;

/**
 * 首页的消息页：上面是最新通知/作业/成绩，下面是聊天会话
 */
public class EaseConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child manager restores both children by itself, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.new_message_container, new NewMessageFragment())
                    .add(R.id.conversation_container, new MessageFragement())
                    .commit();
        }
    }
}
