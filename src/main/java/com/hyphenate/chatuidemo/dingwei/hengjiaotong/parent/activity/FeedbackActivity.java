/*
 * Collects free-text feedback and posts it with the stored user id, then parses the reply as
 * JsonCommonHeader. onClick sends the back button to finish and the submit button to
 * submitFeedback. submitFeedback validates the input and shows the inherited progress dialog. Both
 * callbacks dismiss that dialog, so it never stays open after a reply or a network failure.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.feed_back_content)
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("意见反馈");
    }

    @Event({R.id.commonback, R.id.submit_feedback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.submit_feedback:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Empty input stops here with a toast, and focus and cursor move to the end of the field.
        // TextUtils.isEmpty only rejects null or zero-length text, so text made only of spaces is
        // still sent.
        if(TextUtils.isEmpty(edit.getText().toString())){
            makeToast("请输入您的意见");
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        }else{
            // dialog is inherited from BaseActivity; each callback below dismisses it before doing
            // anything else.
            dialog.show();
            RequestParams p = new RequestParams();
            p.add("uid", PreferenceUtils.getObject(this,User.class).id);
            p.add("content",edit.getText().toString());
            AsyncHttpClient c = new AsyncHttpClient();
            c.post("http://www.backend.example/api_default.php/setting/usersuggest", p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    JsonCommonHeader header = g.fromJson(new String(bytes),JsonCommonHeader.class);
                    // Only status 1 counts as success: the server's info text is shown and the
                    // screen closes through finishActivity. Any other status gets a fixed failure
                    // toast.
                    if(header.status == 1){
                        makeToast(header.info);
                        finishActivity();
                    }else{
                        makeToast("提交失败");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    makeToast("提交失败");
                }
            });
        }
    }
}
