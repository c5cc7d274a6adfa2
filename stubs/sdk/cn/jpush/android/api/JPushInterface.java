// Stand-in for JPush's JPushInterface: keeps the alias, tags and notification number it is given, in memory (no push service here).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean initialized;
    private static int latestNotificationNumber;
    private static String alias;
    private static Set<String> tags;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
        }
        // The callback runs at once on the calling thread, always with code 0, unlike JPush, whose
        // callback comes later from its service after the server answers.
        callback.gotResult(0, getAlias(), getTags());
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            tags = new LinkedHashSet<String>(newTags);
        }
        callback.gotResult(0, getAlias(), getTags());
    }

    public static void onResume(Context context) {
        // statistics only in the real service
    }

    public static void onPause(Context context) {
        // statistics only in the real service
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized int getLatestNotificationNumber() {
        return latestNotificationNumber;
    }

    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags last set, or null. */
    public static synchronized Set<String> getTags() {
        return tags == null ? null : Collections.unmodifiableSet(tags);
    }
}
