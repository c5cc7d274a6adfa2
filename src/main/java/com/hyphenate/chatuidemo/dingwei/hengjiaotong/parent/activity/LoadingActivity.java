/*
 * Splash screen: it forces portrait, shows a full-screen image and posts a request for the app
 * settings. A timer fires once after three seconds and opens the login screen when no user id is
 * stored, or the home screen when one is. A settings reply with status 1 is saved to preferences;
 * any other status sets configFailed, which stops navigation when the timer fires. A network
 * failure does nothing, so configFailed stays false and navigation still happens.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonConfigHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 此页代表启动界面
 */
public class LoadingActivity extends InstrumentedActivity {
    /**
     * Written only by the settings reply callback and read when the timer fires.
     */
    private boolean configFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //强制为竖屏
        ImageView imageView = new ImageView(this);
        // FILL_PARENT on both axes makes the image cover the whole window.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setBackgroundResource(R.mipmap.fullscreen);    //加载一张图片作为启动动画
        setContentView(imageView);
        loadConfig();
        if (configFailed) {
            Toast.makeText(this, "获取系统信息失败", Toast.LENGTH_LONG).show();
        } else {
            // The interval equals the total time, so onTick does no work and onFinish runs once
            // after about three seconds.
            new CountDownTimer(3000, 3000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (configFailed) { // the config reply has come by now
                        Toast.makeText(LoadingActivity.this, "获取系统信息失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    User user = PreferenceUtils.getObject(LoadingActivity.this, User.class);
                    // Routing depends only on whether the saved User object has an id, so a user
                    // who logged in before goes straight to the home screen.
                    if (user.id == null) {
                        startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
                    }else {
                        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                    }
                    // Finishing the splash keeps it out of the back stack, so back from the next
                    // screen does not return here.
                    finish();
                }
            }.start();
        }
    }

    private void loadConfig(){
        // The request is sent with no parameters.
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school.example/api_default.php/setting/getset",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                JsonConfigHeader header = gson.fromJson(new String(responseBody),JsonConfigHeader.class);
                if (header.status == 1 && null != header.data){
                    // Saves the whole settings object to preferences for other screens to read.
                    PreferenceUtils.setObject(LoadingActivity.this,header.data);
                }else {
                    configFailed = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

}
