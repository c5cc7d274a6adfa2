/*
 * Lets the user change their password. Both fields must be non-empty; the stored user id, old
 * password and new password are then posted. A status of 1 shows the server's message, and any
 * other status shows a fixed failure toast.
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

public class ChangePassWordActivity extends BaseActivity {

    @ViewInject(R.id.change_old_pass)
    private EditText oldpass;

    @ViewInject(R.id.change_new_pass)
    private EditText newpass;
    @ViewInject(R.id.commontitle)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // Must run before init, which writes to the injected title.
        x.view().inject(this);
        init();
    }

    private void init(){
        title.setText("修改密码");
    }

    @Event({R.id.change_pass,R.id.commonback})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.change_pass:
                changePass();
                break;
            case R.id.commonback:
                finish();
                break;
        }
    }

    /**
     * Checks the old password first. An empty field gets a toast, takes focus and has its cursor
     * moved to the end, so the user can type straight into it.
     */
    private void changePass(){
        if(TextUtils.isEmpty(oldpass.getText().toString())){
            makeToast("请输入旧密码");
            oldpass.requestFocus();
            oldpass.setSelection(oldpass.getText().length());
        }else if(TextUtils.isEmpty(newpass.getText().toString())){
            makeToast("请输入新密码");
            newpass.requestFocus();
            newpass.setSelection(newpass.getText().length());
        }else{
            // The dialog is dismissed in both callbacks. A network failure only closes it and
            // shows no message.
            dialog.show();
            RequestParams params=new RequestParams();
            params.add("uid", PreferenceUtils.getObject(this, User.class).id);
            params.add("login_pass",oldpass.getText().toString());
            params.add("new_pass",newpass.getText().toString());

            AsyncHttpClient client=new AsyncHttpClient();
            client.post("https://api.schoolapp.example/api_default.php/user/changepass",params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson gson=new Gson();
                    JsonCommonHeader header=gson.fromJson(new String(bytes),JsonCommonHeader.class);
                    // Only status 1 counts as success; every other status gets the same failure
                    // toast.
                    if(header.status==1){
                        makeToast(header.info);
                    }else{
                        makeToast("修改失败，请检查旧密码是否输入正确");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                }
            });
        }
    }

}
