/*
 * Validates the typed phone number and password, posts them to the login endpoint, and on a status
 * of 1 stores the returned user in preferences and starts a separate chat SDK login with the chat
 * credentials the server returned. The screen then either opens the home screen or, if the user
 * has no bound student, asks whether to bind one now. Declining leads to a second dialog that
 * closes every activity and clears the stored user again. The HTTP and chat callbacks run
 * asynchronously, so the inherited dialog is shown before the post and dismissed in both HTTP
 * callbacks.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonLoginHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.RegexUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    /**
     * These views stay null until x.view().inject(this) runs in onCreate.
     */
    @ViewInject(R.id.et_username)
    private EditText phone;
    @ViewInject(R.id.et_psd)
    private EditText psw;
    @ViewInject(R.id.login_button)
    private Button login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection looks the annotated ids up in the inflated layout, so it has to come after
        // setContentView.
        x.view().inject(this);
    }

    /**
     * xUtils binds this private method only to the ids in the annotation, so a new case in the
     * switch also needs its id added there.
     */
    @Event({R.id.login_button,R.id.to_registor,R.id.to_findpass})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                login();

                break;
            case R.id.to_registor:
                startActivity(new Intent(this, RegistorActivity.class));

                break;
            case R.id.to_findpass:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each moving focus and the cursor to the
     * end of the offending field: empty phone, phone rejected by RegexUtils.isValidMobileNo, empty
     * password, then a password length outside 6 to 20 inclusive. Only when all pass is the
     * request sent.
     */
    public void login() {
        if(TextUtils.isEmpty(phone.getText().toString())){
            makeToast("请输入账号");
            phone.requestFocus();
            phone.setSelection(phone.getText().length());
        }
        else if (!RegexUtils.isValidMobileNo(phone.getText().toString())) {
            makeToast("请输入正确的手机号码");
            phone.requestFocus();
            phone.setSelection(phone.getText().length());
        } else if (TextUtils.isEmpty(psw.getText().toString())) {
            makeToast("请输入密码");
            psw.requestFocus();
            psw.setSelection(psw.getText().length());
        } else if (psw.getText().toString().length()>20||psw.getText().toString().length()<6) {
            makeToast("请输入6至20位的密码");
            psw.requestFocus();
            psw.setSelection(psw.getText().length());
        } else {
            // Both onSuccess and onFailure dismiss the dialog first, so every path that shows it
            // here also closes it.
            dialog.show();
            RequestParams param = new RequestParams();
            param.add("login_name", phone.getText().toString());
            param.add("login_pass", psw.getText().toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://www.school-service.example/api_default.php/user/login", param, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    // The body is turned into a string with the platform default charset before
                    // Gson parses it; success needs both a non-null data and status 1, and
                    // anything else shows the server's info text.
                    JsonLoginHeader header = g.fromJson(new String(responseBody), JsonLoginHeader.class);
                    if (header.data != null && header.status == 1) {
                        if (header != null && header.data != null && header.data.huanxin_id != null && header.data.huanxin_pass != null) {

                            // The chat login is started but not awaited, so the preferences writes
                            // and navigation below go ahead whether it succeeds or not.
                            loginHX(header.data.huanxin_id, header.data.huanxin_pass);
                        } else {
                            makeToast("服务器登录失败");
                        }
                        User user = header.data;
                        // The push flag and the persisted User are the same two entries removed
                        // again in the decline path further down.
                        PreferenceUtils.setValue(LoginActivity.this, "push_open", true);
                        PreferenceUtils.setObject(LoginActivity.this, user);
                        // The "user" preferences file gets the chat id, an avatar address made by
                        // prefixing a fixed server path to user.img, and, only when a student is
                        // bound, a display name joining the student's name and the user's role.
                        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("userId", user.huanxin_id);
                        ed.putString("mineHead", "http://www.school-service.example/Public"+user.img);
                        // a user without a bound student has no name to show yet
                        if (user.students != null) {
                            ed.putString("mineName", user.students.name+"的"+user.role);
                        }
                        // commit writes synchronously, so the values are saved before another
                        // activity is started below.
                        ed.commit();
                        // A null students field means no bound student, which leads to the bind
                        // prompt instead of the home screen.
                        if(header.data.students==null){

                            AlertDialog.Builder db=new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("您尚未绑定学生！是否立即绑定？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Intent in=new Intent(LoginActivity.this,AddChildActivity.class);
                                    // AddChildActivity receives isLogin set to true.
                                    in.putExtra("isLogin",true);
                                    startActivity(in);
                                    finishActivity();
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AlertDialog.Builder b= new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("对不起，您当前无权访问更多界面，点击确定退出！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Every tracked activity is closed, then the push flag
                                            // and stored User saved above are removed, so no
                                            // logged-in user is left behind.
                                            AppManager.getAppManager().finishAllActivity();
                                            PreferenceUtils.clearSettings(LoginActivity.this,"push_open");
                                            PreferenceUtils.clearObject(LoginActivity.this,User.class);
                                        }
                                    });
                                    b.create().show();
                                }
                            });
                            db.create().show();

                        }else{
                            // On the normal path the server's info text is shown as a toast before
                            // the home screen opens.
                            makeToast(header.info);
                            startActivity(new Intent(LoginActivity.this,HomeActivity.class));
                            finishActivity();
                        }

                    } else {
                        makeToast(header.info);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                    makeToast("获取数据错误，请重试");
                }
            });

        }
    }

    /**
     * Logs into EMClient with the server-issued id and password; on success the group and
     * conversation data are loaded into memory.
     */
    private void loginHX(final String uid, String pass) {
        EMClient.getInstance().login(uid, pass, new EMCallBack() {

            @Override
            public void onSuccess() {

                // 加载所有会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().chatManager().getAllConversations();
            }

            @Override
            public void onError(int i, String s) {
                // EMCallBack methods may be called off the main thread, so the toast is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeToast("服务器登录失败");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
