// Stand-in for EaseUI's EaseNotifier: posts a system notification naming a new message's sender and its text.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseNotifier {
    private static final String CHANNEL = "chat";
    private static final int NOTIFICATION_ID = 341; // one notification, showing the latest message

    private Context context;

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Posts every time; EaseUI's notifier posts only when the app is in the background, and
     * otherwise just vibrates or plays a tone.
     */
    public synchronized void onNewMsg(EMMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getFrom())
                .setContentText(((EMTextMessageBody) message.getBody()).getMessage())
                .setAutoCancel(true)
                .build());
    }
}
