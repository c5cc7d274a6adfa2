/*
 * Resets a password by phone number in two steps. The get-code button checks the number and asks
 * the server for a verification code. The forget button then checks all three fields and posts the
 * code, phone, new password and a fixed type. Both requests share one client. After any successful
 * HTTP reply to the code request, whatever its status, CodeCountDownTimer disables the button and
 * shows a countdown, then enables it again at the end. onDestroy cancels the timer so it stops
 * changing the button once the screen is gone.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.RegexUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPassWordActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.forget_mobile)
    private EditText put_mobile;

    @ViewInject(R.id.forget_code_edit)
    private EditText put_code;

    @ViewInject(R.id.forget_pass)
    private EditText put_pass;


    @ViewInject(R.id.forget_get_code)
    private TextView get_code;

    /**
     * One client instance serves both the code request and the reset request.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Null until the first successful code reply, and replaced by a new timer on each later one.
     */
    private CodeCountDownTimer mCodeCountDownTimer;

    /**
     * Opaque white, used as the button's text color while counting down and after the countdown
     * ends.
     */
    int white = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    int gray = Color.argb(0xFF, 0x89, 0x89, 0x89);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        x.view().inject(this);
        init();
    }

    @Event({R.id.commonback, R.id.forget})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.forget:
                forget();
                break;
        }
    }

    private void forget() {
        // check shows its own toast and focuses the bad field, so a false result only needs to
        // stop here.
        if (!check()) {
            return;
        }
        RequestParams param = new RequestParams();
        param.add("id_code",put_code.getText().toString());
        param.add("login_name",put_mobile.getText().toString());
        param.add("new_pass",put_pass.getText().toString());
        param.add("type","1");
        client.post("https://www.backend.example/api_default.php/user/backpass", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                // The screen closes only on status 1, but the server's info text is shown either
                // way, so the user sees the server's message on both success and rejection.
                if (header.status == 1){
                    finishActivity();
                }
                makeToast(header.info);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // No dialog is shown for this request, so a network failure only needs a toast.
                makeToast("网络异常，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls, which would otherwise keep updating
        // get_code after the activity is destroyed.
        if (mCodeCountDownTimer != null) mCodeCountDownTimer.cancel();
    }

    private void init() {
        title.setText("找回密码");
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftInput(ForgetPassWordActivity.this);
                // These are the same two phone checks that check() makes; only the number is
                // needed to request a code.
                if (TextUtils.isEmpty(put_mobile.getText().toString())) {
                    makeToast("请输入手机号");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
                    makeToast("请输入正确的手机号码");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else {
                    //获取验证码
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.add("phone", put_mobile.getText().toString());
                    client.post("http://www.backend.example/api_default.php/user/idcode", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            dialog.dismiss();
                            // 61 seconds with a 1-second interval. The first tick fires almost at
                            // once with about 60999 ms left, and 60999 / 1000 = 60, so the label
                            // counts down from 60.
                            mCodeCountDownTimer = new CodeCountDownTimer(61 * 1000, 1000);
                            mCodeCountDownTimer.start();
                            // The button is disabled here and again on every tick; only onFinish
                            // makes it clickable again.
                            get_code.setClickable(false);
                            Gson g = new Gson();
                            JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                            // The timer runs even when status is not 1, and the failure toast asks
                            // the user to wait out the countdown.
                            if (header.status == 1) {
                                makeToast(header.info);
                            } else {
                                makeToast("获取验证码有误，请等待60S后重试");
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // On a network failure only the dialog is closed; no timer starts, so
                            // the button stays usable.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    /**
     * An inner, non-static class, so it can reach get_code and getResources of the enclosing
     * activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, white text, pink background and clickability once the countdown
            // ends.
            get_code.setText("获取验证码");
            get_code.setTextColor(white);
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_pink_selected));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds; for example, 45999 ms left shows 45.
            SpannableString ospanText = new SpannableString("重新发送 (" + millisUntilFinished / 1000 + ")");
            ospanText.setSpan(new ForegroundColorSpan(white), 0, ospanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_gray));
            get_code.setText(ospanText);
            get_code.setClickable(false);
        }
    }

    /**
     * Checks in this order: phone empty, phone format, password empty, password length, code
     * empty, code length. The first failure shows a toast, focuses that field with the cursor at
     * its end, and returns false. A code longer than six characters passes, since only lengths
     * under 6 are rejected.
     */
    private boolean check() {
        if (TextUtils.isEmpty(put_mobile.getText().toString())) {
            makeToast("请输入手机号");
            put_mobile.requestFocus();
            put_mobile.setSelection(put_mobile.getText().length());
            return false;
        } else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
            makeToast("请输入正确的手机号码");
            put_mobile.requestFocus();
            put_mobile.setSelection(put_mobile.getText().length());
            return false;
        } else if (TextUtils.isEmpty(put_pass.getText().toString())) {
            makeToast("请输入密码");
            put_pass.requestFocus();
            put_pass.setSelection(put_pass.getText().length());
            return false;
        } else if (put_pass.getText().toString().length() > 20 || put_pass.getText().toString().length() < 6) {
            makeToast("请输入6至20位的密码");
            put_pass.requestFocus();
            put_pass.setSelection(put_pass.getText().length());
            return false;
        } else if (TextUtils.isEmpty(put_code.getText().toString())) {
            makeToast("请输入验证码");
            put_code.requestFocus();
            put_code.setSelection(put_code.getText().length());
            return false;
        } else if (put_code.getText().toString().length() < 6) {
            makeToast("请输入6位验证码");
            put_code.requestFocus();
            put_code.setSelection(put_code.getText().length());
            return false;
        }
        return true;
    }
}
