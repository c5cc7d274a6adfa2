/*
 * Shows one contact's profile, picked by the fid intent extra, and lets the signed-in parent add
 * that contact as a friend, save a remark name, or open a chat. onResume calls getData, and so
 * does every successful add or remark save. getData posts uid and fid to the comminfo endpoint
 * and, on status 1, stores the returned TeacherDetail in teacher and huanxin_id before setData
 * fills the views. The chat button reads that stored teacher, so it does nothing until a load has
 * succeeded.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.TeacherDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonTeacherDetailHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeacherDetailActivity extends BaseActivity {

    @ViewInject(R.id.td_name)
    private TextView name;
    @ViewInject(R.id.td_class)
    private TextView classes;
    @ViewInject(R.id.td_add_friend)
    private Button add_friend;
    @ViewInject(R.id.td_img)
    private ChamferImageView img;
    @ViewInject(R.id.td_forget)
    private EditText remark;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    /**
     * Built once in init and reused for every avatar load in setData.
     */
    private DisplayImageOptions options;
    private String fid;
    private String huanxin_id;
    /**
     * Last detail loaded without error; it stays null until the first comminfo reply with status 1
     * and data, and the chat branch depends on it.
     */
    TeacherDetail teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        // Injection must run before init, because init writes to the injected title and right
        // views.
        x.view().inject(this);
        // Read once here; every request in this screen sends this value as fid.
        fid = getIntent().getStringExtra("fid");
        init();
    }

    private void init() {
        title.setText("教师资料");
        right.setText("保存");
        // The default head image stands in while loading, for an empty URL and on failure. RGB_565
        // uses two bytes per pixel instead of four, and resetting clears the previous image before
        // the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.head_default) // resource or drawable
                .showImageOnFail(R.drawable.head_default) // resource or drawable
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * xUtils routes clicks on these four view ids to this method.
     */
    @Event({R.id.td_add_friend, R.id.td_chat, R.id.commonback, R.id.commonright})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.td_add_friend:
                addFriend();
                break;
            case R.id.td_chat:
                if (teacher == null) break; // details not (yet) loaded
                // Own profile data come from preferences: Personal supplies avatar, student name
                // and role, and User supplies the own huanxin_id passed as mineId.
                Personal user = PreferenceUtils.getObject(this, Personal.class);
                User me = PreferenceUtils.getObject(this, User.class);
                Intent in = new Intent(this, ChatActivity.class);
                in.putExtra("chatType", 1);
                in.putExtra("userId", teacher.huanxin_id);
                in.putExtra("otherId", teacher.huanxin_id);
                in.putExtra("mineId", me.huanxin_id);
                // Avatar paths from the server are relative and are joined to the Public base URL,
                // the same way setData does it.
                in.putExtra("otherHead", "http://www.parent-app.example/Public" + teacher.img);
                in.putExtra("otherNickname", teacher.username);
                in.putExtra("userHead", "http://www.parent-app.example/Public" + user.img);
                // Own display name is the student's name, then the possessive character 的, then
                // the role.
                in.putExtra("userNickname", user.students.name + "的" + user.role);
                startActivity(in);
                break;
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
                changeNickname();
                break;
        }
    }

    private void changeNickname() {
        // An empty remark sends no request: a prompt toast appears instead, the field takes focus
        // and the cursor moves to its end.
        if (TextUtils.isEmpty(remark.getText().toString())) {
            makeToast("请输入备注");
            remark.requestFocus();
            remark.setSelection(remark.getText().length());
        } else {
            RequestParams params = new RequestParams();
            // The stored User's id identifies the requester, fid names the contact, and name
            // carries the new remark.
            params.add("uid", PreferenceUtils.getObject(this, User.class).id);
            params.add("fid", fid);
            params.add("name", remark.getText().toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://www.parent-app.example/api_default.php/comm/commnickname", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Gson gson = new Gson();
                    JsonCommonHeader header = gson.fromJson(new String(responseBody), JsonCommonHeader.class);
                    // The server's info message is shown whatever its status. The profile is then
                    // reloaded so the field shows the remark as stored.
                    makeToast(header.info);
                    getData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    makeToast("网络异常，请重试");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load anything, so this covers the first display and also refreshes the
        // page after returning from another screen.
        getData();
    }

    private void addFriend() {
        RequestParams params = new RequestParams();
        // Same uid and fid pair as the other requests; success shows the server message and
        // reloads so the add-friend button reflects the new state.
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        params.add("fid", fid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.parent-app.example/api_default.php/comm/addcomm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                JsonCommonHeader header = gson.fromJson(new String(responseBody), JsonCommonHeader.class);
                makeToast(header.info);
                getData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                makeToast("网络异常，请重试");
            }
        });
    }

    private void getData() {
        // The inherited dialog covers the load, and both callbacks dismiss it.
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        params.add("fid", fid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.parent-app.example/api_default.php/comm/comminfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                Gson gson = new Gson();
                JsonTeacherDetailHeader header = gson.fromJson(new String(responseBody), JsonTeacherDetailHeader.class);
                // Only status 1 with non-null data updates state. Any other reply leaves the
                // previous teacher and the views unchanged.
                if (header.status == 1) {
                    if (header.data != null) {
                        huanxin_id = header.data.huanxin_id;
                        teacher = header.data;
                        setData(header.data);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    private void setData(TeacherDetail data) {
        // An is_friend value of 0 hides the add button; any other value shows it.
        if (data.is_friend == 0) {
            add_friend.setVisibility(View.GONE);
        } else {
            add_friend.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage("http://www.parent-app.example/Public" + data.img, img, options);
        name.setText(data.username);
        classes.setText(data.classes);
        // The remark field is refilled from the server's nickname, which replaces anything typed
        // but not saved.
        remark.setText(data.nickname);
    }

}
