/*
 * Profile and shortcuts page. On every resume it posts the stored user id to the user info
 * endpoint, fills the avatar, name and class lines from the reply, and saves the returned Personal
 * with PreferenceUtils, where AddressBookFragement.getGroupId later reads it. The icons and rows
 * found in init all share this fragment as their click listener, and onClick sends each one to its
 * activity by view id. init must run in onCreateView before onResume, because getData's callbacks
 * use the dialog and setData uses the views that init finds.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.AchevementActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.CollectActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.EvluationActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeWorkActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.NewKaoQinActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.NoticeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.PayMoneyListActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.PersonalActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ScheduleActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.SettingActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.xutils.x;

public class MoreFragement extends Fragment implements View.OnClickListener {
    JiaXiaoTongApplication application;
    private ChamferImageView head;
    private TextView name, calsses;
    private LinearLayout layout_person;
    private ImageView setting, notice, homework;
    private RelativeLayout chengji, kaoqin, pingjia, kechengbiao, shouchangjia, jiaofei;
    private FYuanTikuDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, then passed to xUtils view injection before init looks up the
        // views.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragement__more, null);
        x.view().inject(v);
        application = ((JiaXiaoTongApplication) getActivity().getApplicationContext());
        init(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the header shows the latest server profile each time the
        // page comes back.
        getData();
    }

    private void getData() {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_default.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed before the activity check below, so the dialog closes even when the
                // fragment has been left.
                dialog.dismiss();
                if (getActivity() == null) return; // left before the reply came
                Gson g = new Gson();
                JsonPersonalHeader header = g.fromJson(new String(bytes), JsonPersonalHeader.class);
                // Only status 1 with data updates the screen and the stored profile; anything else
                // keeps the values shown last.
                if (header.status == 1 && header.data != null) {
                    setData(header.data);
                    // Saving the Personal here is what makes it available to
                    // AddressBookFragement.getGroupId for the group chat header.
                    PreferenceUtils.setObject(getActivity(), header.data);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure keeps whatever the header showed before.
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the header from a Personal; the avatar, name and class lines are set only when
     * students is present.
     */
    private void setData(Personal data) {
        // Every load shows head_default while loading, for an empty URL and on error. Images are
        // cached on disk, stretched to the view's exact size and decoded as RGB_565, which uses 2
        // bytes per pixel instead of 4. The view is also cleared before each load, so an older
        // avatar does not flash.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default)
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        if (data.students != null) {
            // The Public base and img are joined with nothing in between; for example, img
            // "/a.jpg" gives .../Public/a.jpg.
            ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img, head, options);
            // For example, students.name Wang and role R show as Wang的R; the class line below is
            // school, a space, then classes.
            name.setText(data.students.name+"的"+data.role);
            calsses.setText(data.students.school + " " + data.students.classes);
        } else {
            name.setText("");
            calsses.setText("");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void init(View v) {
        // Created first because getData's callbacks dismiss it, and onResume always follows
        // onCreateView.
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        setting = (ImageView) v.findViewById(R.id.img_setting);
        // Every clickable view uses this fragment as its listener, so each new one also needs a
        // matching case in onClick.
        setting.setOnClickListener(this);
        notice = (ImageView) v.findViewById(R.id.more_notice);
        notice.setOnClickListener(this);
        homework = (ImageView) v.findViewById(R.id.more_homework);
        homework.setOnClickListener(this);
        chengji = (RelativeLayout) v.findViewById(R.id.more_achievement);
        chengji.setOnClickListener(this);
        kaoqin = (RelativeLayout) v.findViewById(R.id.more_check);
        kaoqin.setOnClickListener(this);
        pingjia = (RelativeLayout) v.findViewById(R.id.more_evluation);
        pingjia.setOnClickListener(this);
        kechengbiao = (RelativeLayout) v.findViewById(R.id.more_schedule);
        kechengbiao.setOnClickListener(this);
        shouchangjia = (RelativeLayout) v.findViewById(R.id.more_collect);
        shouchangjia.setOnClickListener(this);
        jiaofei = (RelativeLayout) v.findViewById(R.id.more_payment);
        jiaofei.setOnClickListener(this);


        head = (ChamferImageView) v.findViewById(R.id.more_head);
        name = (TextView) v.findViewById(R.id.more_name);
        calsses = (TextView) v.findViewById(R.id.more_class);
        layout_person = (LinearLayout) v.findViewById(R.id.layout_person);
        layout_person.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes on the view id; ids not registered in init fall to default and do nothing.
        switch (view.getId()) {
            case R.id.img_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layout_person:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.more_notice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.more_homework:
                startActivity(new Intent(getActivity(), HomeWorkActivity.class));
                break;
            case R.id.more_achievement:
                startActivity(new Intent(getActivity(), AchevementActivity.class));
                break;
            case R.id.more_check:
                startActivity(new Intent(getActivity(), NewKaoQinActivity.class));
                break;
            case R.id.more_evluation:
                startActivity(new Intent(getActivity(), EvluationActivity.class));
                break;
            case R.id.more_schedule:
                startActivity(new Intent(getActivity(), ScheduleActivity.class));
                break;
            case R.id.more_collect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.more_payment:
                startActivity(new Intent(getActivity(), PayMoneyListActivity.class));
                break;
            default:
                break;
        }
    }
}
