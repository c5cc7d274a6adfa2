/*
 * Shows the logged-in account's profile. onCreate only sets the title. onResume posts the stored
 * user id every time the screen returns to the foreground, so changes made in other screens show
 * up. A reply with status 1 and data goes to setData, which loads the avatar and fills the phone,
 * name and class labels. The child row opens ChildGroupActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息
 */
public class PersonalActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.personal_head)
    private ChamferImageView head;

    @ViewInject(R.id.personal_name)
    private TextView name;

    @ViewInject(R.id.personal_class)
    private TextView calsses;

    @ViewInject(R.id.personal_phone)
    private TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("个人信息");
    }

    @Event({R.id.commonback, R.id.personal_child})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.personal_child:
                startActivity(ChildGroupActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. Each return to this
        // screen therefore sends a new request and shows the loading dialog again.
        getData();
    }

    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_default.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonPersonalHeader header = g.fromJson(new String(bytes), JsonPersonalHeader.class);
                // A failed status or missing data leaves the labels unchanged and shows no message
                // to the user.
                if (header.status == 1 && header.data != null) {
                    setData(header.data);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    private void setData(Personal data) {
        // The avatar URL is built by appending the relative img path to a fixed server prefix. The
        // application's options show the default head image while loading, for an empty URI and on
        // failure.
        ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img, head, application.getOptions());
        phone.setText(data.login_name);
        if (data.students != null) {
            // With students.name "A" and role "B", the label reads A, then the possessive
            // particle, then B. The class line joins school and classes with a single space.
            name.setText(data.students.name + "的" + data.role);
            calsses.setText(data.students.school + " " + data.students.classes);
        } else {
            name.setText("");
            calsses.setText("");
        }
    }
}
