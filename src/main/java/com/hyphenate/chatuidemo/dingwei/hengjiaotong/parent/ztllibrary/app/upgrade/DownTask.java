/*
 * Works in two steps. doInBackground streams the first URL into a file named after the last part
 * of the URL path and returns null on any IOException. onPostExecute then runs on the main thread
 * and opens the installer only when a file came back.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL it is executed with into the given folder under the app's external storage, then
 * opens the package installer on the file (through the app's FileProvider from Android 7 on).
 */
public class DownTask extends AsyncTask<String, Void, File> {
    private Context context;
    private String dir;

    public DownTask(Context context, String dir) {
        this.context = context;
        this.dir = dir;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0]);
            // Uses the app's own external files directory, which needs no storage permission from
            // Android 4.4 on. mkdirs returns false when the folder already exists, and that result
            // is ignored.
            File folder = new File(context.getExternalFilesDir(null), dir);
            folder.mkdirs();
            // A URL path ending in /files/app.apk gives the file name app.apk. An existing file
            // with that name is overwritten.
            File file = new File(folder, new File(url.getPath()).getName());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file)
                : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
