// Stand-in for EaseUI's EaseNotifier: records the messages it is told about instead of posting a system notification.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {
    private EMMessage lastNotifiedMessage;
    private int notifiedCount;

    public synchronized void onNewMsg(EMMessage message) {
        lastNotifiedMessage = message;
        notifiedCount++;
    }

    /** The last message passed to {@link #onNewMsg}, or null. */
    public synchronized EMMessage getLastNotifiedMessage() {
        return lastNotifiedMessage;
    }

    /** How many messages {@link #onNewMsg} has been told about. */
    public synchronized int getNotifiedCount() {
        return notifiedCount;
    }
}
