/*
 * Shows a fixed QR image under the title and closes on the back button. The image is loaded
 * through Universal Image Loader, using display options held by the application object. getData
 * posts the stored user id and parses the reply as JsonPersonalHeader. Its progress dialog stays
 * up until either callback dismisses it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GZHActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.gzh_img)
    private ImageView img;

    @ViewInject(R.id.commonright)
    private TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongzonghao);
        x.view().inject(this);
        init();
    }

    private void init() {

        title.setText("公众号");

        // ImageLoader loads the image asynchronously and sets it on img when ready; the display
        // options come from the application object inherited through BaseActivity.
        ImageLoader.getInstance().displayImage("http://www.backend.example/public/h2/img/qr.png",img,application.getOptions());
    }

    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        // The dialog is shown before the request is sent, and each callback dismisses it first.
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.backend.example/api_default.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dialog.dismiss();
            Gson g = new Gson();
                JsonPersonalHeader header = g.fromJson(new String(bytes), JsonPersonalHeader.class);
                // The reply counts as usable only when status is 1 and data is not null.
                if (header.status == 1 && header.data != null) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }
}
