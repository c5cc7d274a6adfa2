// Stand-in for EaseUI's EaseUI controller: holds the notifier (the real EaseUI is not served for the JVM).
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores options; EaseUI's init passes them on to EMClient's init.
     */
    public boolean init(Context context, EMOptions options) {
        // the chat client keeps accounts and conversations in memory; the notifier needs the context
        notifier.init(context);
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
