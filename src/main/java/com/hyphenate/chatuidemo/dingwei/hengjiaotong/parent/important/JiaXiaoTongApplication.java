/*
 * Runs the setup of the imported libraries once per process. It sets up the image loader with this
 * class's default options, the EaseUI chat layer with default EMOptions, and JPush.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class JiaXiaoTongApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getOptions())
                .build();
        ImageLoader.getInstance().init(config);
        EaseUI.getInstance().init(this, new EMOptions());
        JPushInterface.init(this);
    }

    /**
     * Builds a new options object on every call. The default head image is shown while loading,
     * for an empty URI and on failure, and memory and disk caching are on. PersonalActivity passes
     * these options with each avatar request.
     */
    public DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default)
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
