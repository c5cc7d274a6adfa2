// Stand-in for EaseUI's EaseChatFragment: a support Fragment (view built in code) showing one conversation and sending texts.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/** Arguments: "chatType" (1 single, 2 group), "userId" (partner or group id), optional "otherNickname", "groupName". */
public class EaseChatFragment extends Fragment {
    private boolean group;
    private String toChatUsername;
    private EMConversation conversation;
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String partner = group ? message.getTo() : message.getFrom();
                if (toChatUsername.equals(partner)) {
                    conversation.markAllMessagesAsRead();
                    refresh();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        group = args.getInt("chatType", 1) == 2;
        toChatUsername = args.getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        String name = args.getString(group ? "groupName" : "otherNickname");
        title.setText(TextUtils.isEmpty(name) ? toChatUsername : name);
        layout.addView(title);

        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text)) return;
                EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
                if (group) message.setChatType(EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(message);
                input.setText("");
                refresh();
            }
        });
        inputBar.addView(send);
        layout.addView(inputBar);

        refresh();
        // Listens from view creation until onDestroyView; EaseUI's EaseChatFragment registers in
        // onResume and unregisters in onStop, so it hears nothing while stopped.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        return layout;
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    private void refresh() {
        lines.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Messages appear as plain "sender: text" rows, where EaseUI draws them as bubbles
            // with avatars in its message list.
            lines.add(message.getFrom() + ": " + ((EMTextMessageBody) message.getBody()).getMessage());
        }
        adapter.notifyDataSetChanged();
    }
}
