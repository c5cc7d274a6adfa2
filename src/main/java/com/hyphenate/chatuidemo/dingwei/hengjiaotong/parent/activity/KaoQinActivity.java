/*
 * Attendance screen: a month calendar with previous and next buttons, plus a panel showing today's
 * sign-in and sign-out times. On creation it asks the check-students endpoint for the current
 * period, using the current time in seconds, and each month step asks again with that month's
 * start time. A successful reply replaces the stored day list and fills the two time labels from
 * the entry whose date equals today; any other reply shows the server's info text and hides the
 * panel. The shared date format is created in init and later reused to match today's date against
 * each day entry.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Kaoqin;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonKaoqinHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.MyCalendarView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤
 */
public class KaoQinActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.times)
    private LinearLayout times;
    @ViewInject(R.id.into_tv)
    private TextView into_tv;//签到时间
    @ViewInject(R.id.out_tv)
    private TextView out_tv;//退出时间
    @ViewInject(R.id.calendarLeft)
    private ImageButton calendarLeft;
    @ViewInject(R.id.calendarCenter)
    private TextView calendarCenter;
    @ViewInject(R.id.calendarRight)
    private ImageButton calendarRight;
    @ViewInject(R.id.my_calendar)
    private MyCalendarView myCalendarView;
    private List<Kaoqin> list = new ArrayList<Kaoqin>();
    /**
     * Set in init and reused by setNowData and the item-click listener, so init must run before
     * any reply is handled.
     */
    SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        x.view().inject(this);
        init();
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Converts milliseconds to whole seconds, the unit the endpoint takes; for example
        // 1500000000999 ms becomes 1500000000.
        long nowTime = (timestamp.getTime())/1000;
        getData(nowTime);
    }

    private void init() {
        title.setText("考勤");
        // Turns off calendar selection before the data is set; the item-click listener checks the
        // related isSelectMore flag.
        myCalendarView.setSelected(false);
        format = new SimpleDateFormat("yyy-MM-dd");
        try {
            // Formatting and parsing again gives a Date for the current day, which is passed to
            // the calendar as its starting month.
            Date date = format.parse(format.format(new Date()));
            myCalendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Expects a "year-month" string: the part before '-' becomes the year and the part after
        // it the month in the header text.
        String[] now = myCalendarView.getYearAndmonth().split("-");
        calendarCenter.setText(now[0] + "年" + now[1] + "月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // clickLeftMonth moves the calendar back and returns the new year-month string,
                // which is used for both the header and the request.
                String leftYearAndmonth = myCalendarView.clickLeftMonth();
                String[] time = leftYearAndmonth.split("-");
                calendarCenter.setText(time[0] + "年" + time[1] + "月");
                //获得开始时间
                long startTime = DateUtil.getLongBeginString(leftYearAndmonth);
                getData(startTime);
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same steps as the left button, moving one month forward.
                String rightYearAndmonth = myCalendarView.clickRightMonth();
                String[] time = rightYearAndmonth.split("-");
                calendarCenter.setText(time[0] + "年" + time[1] + "月");
                //获得开始时间
                long startTime = DateUtil.getLongBeginString(rightYearAndmonth);
                getData(startTime);
            }
        });
        myCalendarView.setOnItemClickListener(new MyCalendarView.OnItemClickListener() {
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {
                if (!myCalendarView.isSelectMore()) {
                    format.format(downDate);
                }
            }
        });
    }

    @Event(value = {R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                // Unlike the homework screen, no result is set before finishing.
                finish();
                break;
        }
    }

    /**
     * 获取考勤信息
     *
     * @param time 开始时间（秒）
     */
    private void getData(long time) {
        // The dialog is dismissed in both callbacks, so every request closes it.
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        // The time goes out as a decimal string of seconds.
        params.add("times", time + "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school.example/api_default.php/attendance/checkstudents", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                Gson gson = new Gson();
                JsonKaoqinHeader header = gson.fromJson(new String(responseBody), JsonKaoqinHeader.class);
                if (header.status == 1 && header.data != null) {
                    times.setVisibility(View.VISIBLE);
                    // The field is replaced with the new day list, not merged, so each month's
                    // reply replaces the previous one.
                    list = header.data.day;
                    setNowData(list);
                } else {
                    // Shows the server's info message and hides the time panel whenever status is
                    // not 1 or data is missing.
                    makeToast(header.info);
                    times.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the entry whose days string equals today's formatted date is used; for other months
     * nothing matches and the labels keep their earlier text.
     */
    private void setNowData(List<Kaoqin> list) {
        Date nowDate = new Date(System.currentTimeMillis());
        String year = format.format(nowDate);
        for (int i = 0; i < list.size(); i++) {
            if (year.equals(list.get(i).days)) {
                // Reads exactly two check records for the matching day, so each day entry must
                // have at least two.
                for (int j = 0; j < 2; j++) {
                    // The "not punched" text is shown as it is in the label chosen by in_out: "1"
                    // is sign-in, anything else is sign-out.
                    if (list.get(i).check.get(j).c_time.equals("未打卡")) {
                        (list.get(i).check.get(j).in_out.equals("1") ? into_tv : out_tv).setText(list.get(i).check.get(j).c_time);
                    } else if (list.get(i).check.get(j).in_out.equals("1")) {
                        // The converted time is split on ',' and the second part is shown, so the
                        // converted string must contain a comma.
                        String into = DateUtil.getDateToStringYYYY(list.get(i).check.get(j).c_time);
                        String[] temp = into.split(",");
                        into_tv.setText(temp[1]);
                    } else if (list.get(i).check.get(j).in_out.equals("2")) {
                        String out = DateUtil.getDateToStringYYYY(list.get(i).check.get(j).c_time);
                        String[] temp = out.split(",");
                        out_tv.setText(temp[1]);
                    }
                }
            }

        }
    }

}
