// Stand-in for the Hyphenate chat SDK's EMMessage: a text message between two accounts or to a group.
package com.hyphenate.chat;

public class EMMessage {
    public enum ChatType {Chat, GroupChat}

    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private final EMMessageBody body;
    private final long msgTime = System.currentTimeMillis();

    private EMMessage(EMMessageBody body) {
        this.body = body;
    }

    /** A text to {@code username} (an account, or a group id once {@link #setChatType} is GroupChat), from the logged-in account. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(new EMTextMessageBody(content));
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        return message;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
