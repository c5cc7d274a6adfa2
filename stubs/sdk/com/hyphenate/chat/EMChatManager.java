// Stand-in for the Hyphenate chat SDK's EMChatManager: every account's conversations in one in-memory store, one message
// log per group that its members' group conversations read (earlier messages included); sending delivers at once.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** account → (conversation id → conversation) */
    private static final Map<String, Map<String, EMConversation>> STORE = new HashMap<String, Map<String, EMConversation>>();
    /** group id → the group's messages, oldest first */
    private static final Map<String, List<EMMessage>> GROUP_LOGS = new HashMap<String, List<EMMessage>>();

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void loadAllConversations() {
        // conversations are always in memory
    }

    /** The logged-in account's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (STORE) {
            return new LinkedHashMap<String, EMConversation>(conversationsOf(EMClient.getInstance().getCurrentUser()));
        }
    }

    public List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<EMConversation>();
        for (EMConversation conversation : getAllConversations().values()) {
            if (conversation.getType() == type) result.add(conversation);
        }
        return result;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (STORE) {
            String me = EMClient.getInstance().getCurrentUser();
            return createIfNotExists ? conversation(me, id, type) : conversationsOf(me).get(id);
        }
    }

    /**
     * Stores the message with its sender (conversation with the receiver) and with the receiver (conversation with the
     * sender), or once in the group's log (counted unread for every other account that has that group's conversation),
     * then tells the listeners on the main thread when the logged-in account is a receiver.
     */
    public void sendMessage(final EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        boolean toMe;
        synchronized (STORE) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                conversation(message.getFrom(), message.getTo(), EMConversation.EMConversationType.GroupChat).append(message, false);
                toMe = false;
                for (Map.Entry<String, Map<String, EMConversation>> account : STORE.entrySet()) {
                    EMConversation group = account.getValue().get(message.getTo());
                    if (account.getKey() != null && !account.getKey().equals(message.getFrom()) && group != null
                            && group.getType() == EMConversation.EMConversationType.GroupChat) {
                        group.countUnread();
                        toMe |= account.getKey().equals(me);
                    }
                }
            } else {
                conversation(message.getFrom(), message.getTo(), EMConversation.EMConversationType.Chat).append(message, false);
                // Both copies are written in this one process at once, unlike the Hyphenate SDK,
                // where the message passes through the chat server and reaches another account
                // only on its own client.
                conversation(message.getTo(), message.getFrom(), EMConversation.EMConversationType.Chat).append(message, true);
                toMe = message.getTo().equals(me);
            }
        }
        if (toMe) {
            // Listeners run on the main thread here, while the Hyphenate SDK calls message
            // listeners on its own worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(Collections.singletonList(message));
                    }
                }
            });
        }
    }

    private static Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> conversations = STORE.get(account);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            STORE.put(account, conversations);
        }
        return conversations;
    }

    private static EMConversation conversation(String account, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversationsOf(account);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type,
                    type == EMConversation.EMConversationType.GroupChat ? groupLog(id) : new ArrayList<EMMessage>());
            conversations.put(id, conversation);
        }
        return conversation;
    }

    private static List<EMMessage> groupLog(String groupId) {
        List<EMMessage> log = GROUP_LOGS.get(groupId);
        if (log == null) {
            log = Collections.synchronizedList(new ArrayList<EMMessage>());
            GROUP_LOGS.put(groupId, log);
        }
        return log;
    }
}
