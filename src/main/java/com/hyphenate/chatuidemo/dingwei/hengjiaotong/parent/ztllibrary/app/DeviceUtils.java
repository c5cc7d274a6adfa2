/*
 * Reads this app's own PackageInfo with no extra flags.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /** This app's own package info (version name and code). */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An app can always look up its own package name, so the checked exception is rethrown
            // as an unchecked one instead of being returned as null.
            throw new IllegalStateException(e);
        }
    }
}
