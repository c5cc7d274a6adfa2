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

public class RegistorActivity extends BaseActivity {
    @ViewInject(R.id.registor_mobile)
    private EditText put_mobile;
    @ViewInject(R.id.registor_code_edit)
    private EditText put_code;
    @ViewInject(R.id.registor_pass)
    private EditText put_pass;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.registor_get_code)
    private TextView get_code;
    AsyncHttpClient client = new AsyncHttpClient();
    int white = Color.argb(255, 255, 255, 255);
    int gray = Color.argb(255, 137, 137, 137);
    private CodeCountDownTimer mCodeCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("注册");
        //获取验证码发送请求
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(RegistorActivity.this);
                //发送验证
                if (TextUtils.isEmpty(put_mobile.getText().toString())) {
                    makeToast("请输入手机号");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
                    makeToast("请输入正确的手机号码");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else {
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.add("phone", put_mobile.getText().toString());
                    client.post("http://www.parent-app.example/api_default.php/user/idcode", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            dialog.dismiss();
                            mCodeCountDownTimer = new CodeCountDownTimer(61000, 1000);
                            mCodeCountDownTimer.start();
                            get_code.setClickable(false);
                            Gson g = new Gson();
                            JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                            if (header.status == 1) {
                                makeToast(header.info);
                            } else {
                                makeToast("获取验证码有误，请等待60S后重试");
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            dialog.dismiss();
                            makeToast("网络异常，请重试");
                        }
                    });
                }
            }
        });

    }

    @Event({R.id.registor, R.id.turn_to_login, R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.registor:
                registor();
                break;
            case R.id.turn_to_login:
                finishActivity();
                break;
            case R.id.commonback:
                finish();
                break;

        }
    }

    private boolean check() {
//验证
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
        } else if ((put_pass.getText().toString().length() > 20 || put_pass.getText().toString().length() < 6)) {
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

    private void registor() {
        if (!check()) {
            return;
        }
        RequestParams param = new RequestParams();
        param.add("id_code", put_code.getText().toString());
        param.add("login_name", put_mobile.getText().toString());
        param.add("login_pass", put_pass.getText().toString());
        param.add("type", "1");
        client.post("https://www.parent-app.example/api_default.php/user/register", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                if (header.status == 1) {
                    finishActivity();
                }
                makeToast(header.info);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                makeToast("网络异常，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeCountDownTimer != null) mCodeCountDownTimer.cancel();
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_code.setText("获取验证码");
            get_code.setTextColor(white);
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_pink_selected));
            get_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            SpannableString ospanText = new SpannableString("重新发送" + " " + "(" + millisUntilFinished / 1000 + ")");
            ospanText.setSpan(new ForegroundColorSpan(white), 0, ospanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置倒计时时间的颜色
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_gray));
            get_code.setText(ospanText);
            get_code.setClickable(false);
        }


    }


}
