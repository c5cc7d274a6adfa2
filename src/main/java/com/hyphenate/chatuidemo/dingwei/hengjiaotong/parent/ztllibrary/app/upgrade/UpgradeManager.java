/*
 * Starts an app-package download through the system DownloadManager, which runs it in the
 * background and shows its own notification until and after completion.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class UpgradeManager {

    /** Enqueues the download of the new package in DownloadManager and returns its id. */
    public static long updgrade(Context context, Uri uri, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the URI's last path segment, so .../files/client.apk lands in
        // the public Downloads folder as client.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the id is the value a completion broadcast carries, as matched
        // in DownloadCompleteReceiver.
        return dm.enqueue(request);
    }
}
