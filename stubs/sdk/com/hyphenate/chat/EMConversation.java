// Stand-in for the Hyphenate chat SDK's EMConversation: one account's messages with a partner, or a group's messages
// (the group's one log, shared by its members' conversations), in memory, with this account's unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages;
    private int unread;

    EMConversation(String id, EMConversationType type, List<EMMessage> messages) {
        this.id = id;
        this.type = type;
        this.messages = messages;
    }

    synchronized void append(EMMessage message, boolean unreadForOwner) {
        messages.add(message);
        if (unreadForOwner) unread++;
    }

    /** A message that another member appended to this group's shared log. */
    synchronized void countUnread() {
        unread++;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
