/*
 * Shows the latest notice, homework and grade entry for the logged-in user as three tappable rows.
 * Each time the fragment resumes, it posts the stored user id to the message-list endpoint and
 * shows a loading dialog until the request ends. A successful reply is parsed with Gson into
 * JsonNewMessageHeader and handed to setData, which fills the three rows. Tapping a row opens the
 * matching list screen. The views are bound once in init, which runs before onResume can start a
 * load.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.AchevementActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeWorkActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.NoticeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.MessageInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonNewMessageHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NewMessageFragment extends Fragment implements View.OnClickListener{

    /**
     * Row containers for the notice, homework and grade sections. The n_, h_ and s_ text views
     * below are the title, content and time inside each row.
     */
    private RelativeLayout nr;
    private RelativeLayout hr;
    private RelativeLayout sr;
    private ImageView notice_img;
    private TextView n_title;
    private TextView n_content;
    private TextView n_time;
    private TextView h_title;
    private TextView h_content;
    private TextView h_time;
    private TextView s_title;
    private TextView s_content;
    private TextView s_time;
    /**
     * Created in init and shared by every load. It is shown when a request starts and dismissed on
     * success, on failure, or when the fragment is destroyed.
     */
    FYuanTikuDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied. init runs
        // here so every view field is set before onResume triggers getData.
        View v=inflater.inflate(R.layout.fragment_message,null);
        init(v);
        return v;
    }

    private void init(View v) {
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        nr= (RelativeLayout) v.findViewById(R.id.message_notice);
        nr.setOnClickListener(this);
        hr= (RelativeLayout) v.findViewById(R.id.message_homework);
        hr.setOnClickListener(this);
        sr= (RelativeLayout) v.findViewById(R.id.message_schedule);
        sr.setOnClickListener(this);
        notice_img= (ImageView) v.findViewById(R.id.notice_img);
        n_title= (TextView) v.findViewById(R.id.notice_title);
        n_content= (TextView) v.findViewById(R.id.notice_content);
        n_time= (TextView) v.findViewById(R.id.notice_time);
        h_title= (TextView) v.findViewById(R.id.homework_title);
        h_content= (TextView) v.findViewById(R.id.homework_content);
        h_time= (TextView) v.findViewById(R.id.homework_time);
        s_title= (TextView) v.findViewById(R.id.schedule_title);
        s_content= (TextView) v.findViewById(R.id.schedule_content);
        s_time= (TextView) v.findViewById(R.id.schedule_time);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the rows when the user returns from one of the
        // screens opened in onClick.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case a request is still pending when the fragment goes away.
        dialog.dismiss();
    }

    private void getData() {
        dialog.show();
        RequestParams params=new RequestParams();
        // The uid is the id of the User object saved earlier through PreferenceUtils. A new
        // AsyncHttpClient is built for each load.
        params.add("uid",PreferenceUtils.getObject(getActivity(),User.class).id);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://www.api-host.example/api_default.php/msg/msglist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g=new Gson();
                // The response bytes are decoded with the platform default charset before Gson
                // maps them.
                String json=new String(bytes);
                JsonNewMessageHeader header=g.fromJson(json,JsonNewMessageHeader.class);
                // Only status 1 with a non-null data object updates the rows. Any other reply
                // leaves the previous texts in place, as a network failure does.
                if (header.status==1&&header.data!=null){
                    setData(header.data);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each section is handled on its own. A null section gets a placeholder text and an empty
     * time, while a present one shows its content and the second slash-separated part of its
     * formatted time.
     */
    private void setData(MessageInfo info) {
        if (info.notice!=null){
            // Only these three type values change the icon and title. Any other type keeps the
            // row's current icon and title, but content and time are still updated.
            if (info.notice.type.equals("class")){
                notice_img.setBackgroundResource(R.drawable.class_img);
                n_title.setText("班级通知");
            }else if (info.notice.type.equals("school")){
                notice_img.setBackgroundResource(R.drawable.school_img);
                n_title.setText("学校通知");
            }else if (info.notice.type.equals("grade")){
                notice_img.setBackgroundResource(R.drawable.grade_img);
                n_title.setText("年级通知");
            }
            n_content.setText(info.notice.content);
            // The formatted time is split on slashes and only the second piece is shown. For
            // example, a result of "x/y" displays "y".
            String[] s=DateUtil.getDateToStringMMDD(info.notice.time).split("/");
            n_time.setText(s[1]);
        }else {
            n_content.setText("暂无最新通知");
            n_time.setText("");
            n_title.setText("学校通知");
        }
        h_title.setText("最新作业");
        if (info.homework!=null){
            // A homework object with null content changes nothing, so the row keeps the text from
            // the layout or from the previous load.
            if (info.homework.content!=null){
                h_content.setText(info.homework.content);
                String[] s=DateUtil.getDateToStringMMDD(info.homework.time).split("/");
                h_time.setText(s[1]);
            }
        }else {
            h_content.setText("暂无最新作业");
            h_time.setText("");
        }
        s_title.setText("最新成绩");
        if (info.achievement!=null){
            // The homework rule applies here too: an achievement without a title leaves the grade
            // row as it was.
            if (info.achievement.title!=null){
                s_content.setText(info.achievement.title);
                String[] s=DateUtil.getDateToStringMMDD(info.achievement.time).split("/");
                s_time.setText(s[1]);
            }
        }else {
            s_content.setText("暂无最新成绩");
            s_time.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is reused, and the clicked row's id decides which activity it targets.
        Intent in=new Intent();
        switch (view.getId()){
            case R.id.message_notice:
                in.setClass(getActivity(), NoticeActivity.class);
                break;
            case R.id.message_homework:
                in.setClass(getActivity(), HomeWorkActivity.class);
                break;
            case R.id.message_schedule:
                in.setClass(getActivity(), AchevementActivity.class);
                break;
        }
        startActivity(in);
    }
}
