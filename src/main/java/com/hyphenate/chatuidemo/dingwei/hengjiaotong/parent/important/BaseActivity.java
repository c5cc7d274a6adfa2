/*
 * Base for the app's activities. onCreate registers the instance with AppManager and onDestroy
 * removes it, which lets finishAllActivity close every open screen. onCreate also builds the
 * shared loading dialog, the application reference and a ViewFinder for subclasses to use after
 * calling super.onCreate.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FYuanTikuDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Created in onCreate, so subclasses must call super.onCreate before they show it.
     */
    protected FYuanTikuDialog dialog;
    protected JiaXiaoTongApplication application;
    protected ViewFinder mViewFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        application = (JiaXiaoTongApplication) getApplication();
        dialog = new FYuanTikuDialog(this, R.style.DialogStyle, "正在加载");
        mViewFinder = new ViewFinder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    protected void makeToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void makeToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void finishActivity() {
        finish();
    }

    protected class ViewFinder {
        @SuppressWarnings("unchecked")
        public <T extends View> T find(int id) {
            return (T) findViewById(id);
        }
    }
}
