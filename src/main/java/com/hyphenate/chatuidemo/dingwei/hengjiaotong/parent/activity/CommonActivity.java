/*
 * A minimal screen that sets its title, closes on the back button, and on each resume fetches the
 * user's info by the stored uid while the shared loading dialog is shown. The reply is parsed into
 * JsonPersonalHeader and checked for status 1 with non-null data. Its views are injected from the
 * activity_login layout.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.commonright)
    private TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the title and right views exist when init sets the text.
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("常用来复制的activity");
    }

    @Event({R.id.commonback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one right after onCreate.
        getData();
    }

    private void getData() {
        // The dialog is shown before the request and dismissed in both callbacks, so it never
        // stays up after a reply arrives.
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(CommonActivity.this, User.class).id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/user/userinfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson = new Gson();
                // The body is decoded with the platform default charset; a reply that is not valid
                // JSON makes Gson throw here before the status check.
                JsonPersonalHeader header = gson.fromJson(new String(bytes), JsonPersonalHeader.class);
                if (header.status == 1 && header.data != null) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure only hides the dialog.
                dialog.dismiss();

            }
        });
    }
}
