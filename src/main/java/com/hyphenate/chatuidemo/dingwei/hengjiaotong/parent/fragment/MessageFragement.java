/*
 * Conversation list screen built on EaseConversationListFragment. After the base setup, setUpView
 * adds every one-to-one conversation from the EMClient chat manager to the inherited
 * conversationList and binds that list to conversationListView. Tapping a row opens ChatActivity
 * with that conversation's id and a chatType code.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ChatActivity;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MessageFragement extends EaseConversationListFragment{
    @ViewInject(R.id.commontitle)
    private TextView title;    //标题
    @ViewInject(R.id.commonback)
    private ImageView back;    //返回
    private static final String TAG = "MESSAGEFRAGEMETN";
    private ListView lv_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Registers the list for long-press context menus before the rows are filled.
        registerForContextMenu(conversationListView);
        //获取所有单聊会话
        List<EMConversation> list = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);
        conversationList.addAll(list);
        //刷新ui
        conversationListView.init(conversationList);

        Log.i(TAG, list.size() + "聊天長度");

        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes conversationList, the same list passed to init above, so rows
                // and entries line up.
                EMConversation conversation = conversationList.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                // Sends 2 for group conversations and 1 otherwise, the same codes
                // AddressBookFragement passes to ChatActivity.
                intent.putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1);
                getActivity().startActivity(intent);
            }

        });

    }



}
