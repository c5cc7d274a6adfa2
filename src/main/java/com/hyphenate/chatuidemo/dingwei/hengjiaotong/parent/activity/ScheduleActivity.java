package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.GridKechengAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.KechengAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Schedule;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonScheduleHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleActivity extends BaseActivity {

    private KechengAdapter periodAdapter;
    private GridKechengAdapter courseAdapter;
    private List<String> periods = new ArrayList<>();
    private List<Schedule> courses = new ArrayList<>();
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.lv_ke)
    private ListView lv;
    @ViewInject(R.id.gv_ke)
    private GridView gv;
    @ViewInject(R.id.none_schedule)
    private LinearLayout none_schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("课程表");
        courseAdapter = new GridKechengAdapter(this, courses, R.layout.item_lv_ke);
        gv.setAdapter(courseAdapter);
        periodAdapter = new KechengAdapter(this, periods, R.layout.item_lv_kecheng);
        lv.setAdapter(periodAdapter);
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
        getData();
    }

    //接口获取数据填充
    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.parent-app.example/api_default.php/schedule/schedulelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonScheduleHeader header = g.fromJson(new String(bytes), JsonScheduleHeader.class);
                if (header.status == 1 && header.data != null) {//有课表


                    //填充节次列
                    periods.clear();
                    periods.addAll(periodTitles(header.data.sum));
                    periodAdapter.notifyDataSetChanged();
                    //填充课程
                    courses.clear();
                    courses.addAll(header.data.list);
                    courseAdapter.addAll(header.data.list);
                    none_schedule.setVisibility(View.VISIBLE);

                } else {//没有课表

                    makeToast(header.info);
                    none_schedule.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    //去掉周六、周日的数据
    private List<Schedule> asSembleData(List<Schedule> listData) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).day.equals("6") || listData.get(i).day.equals("7")) {
                listData.remove(i);
            }
        }
        return listData;
    }

    //按课程节数生成节次标题
    private List<String> periodTitles(String sum) {
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= Integer.parseInt(sum); i++) {
            data.add("第" + i + "节");
        }
        return data;
    }
}
