/*
 * Settings screen that opens the password-change and feedback screens and performs logout. Logout
 * clears the push_open setting and the saved User, asks the EMClient chat SDK to log out, finishes
 * every activity tracked by AppManager, and then starts LoginActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("设置");
    }

    @Event({R.id.commonback, R.id.setting_changepass, R.id.setting_feedback, R.id.setting_logout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.setting_changepass:
                startActivity(ChangePassWordActivity.class);
                break;
            case R.id.setting_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.setting_logout:
                logout();
                break;
        }
    }

    private void logout() {
        PreferenceUtils.clearSettings(this, "push_open");
        PreferenceUtils.clearObject(this, User.class);
        // The callback ignores every outcome, and the code below does not wait for it. Local state
        // is cleared and the login screen opens whether or not the chat logout succeeds.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        // Every tracked activity is finished before LoginActivity starts, this one included, so
        // back cannot return to screens that depended on the cleared user. This works from a
        // finishing activity because startActivity only queues the launch.
        AppManager.getAppManager().finishAllActivity();
        startActivity(LoginActivity.class);
    }
}
