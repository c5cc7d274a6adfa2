/*
 * Shows a month calendar of a student's attendance. getData posts the stored user's id and a time
 * in seconds, keeps the returned day list in list and hands it to MonthDateView; tapping a date
 * looks that day up in list and fills the in and out time views. The arrow buttons move the
 * calendar one month and reload for the month now shown. list is replaced on every successful
 * response, so taps always read the month loaded last.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.datepicker.MonthDateView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewKaoQinActivity extends BaseActivity {
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.commonright)
	private TextView right;
	@ViewInject(R.id.week_text)
	private TextView week_text;
	@ViewInject(R.id.monthDateView)
	private MonthDateView monthDateView;
	@ViewInject(R.id.into_tv)
	private TextView into_tv;
	@ViewInject(R.id.tongji_tv)
	private TextView tongji_tv;
	@ViewInject(R.id.out_tv)
	private TextView out_tv;
	@ViewInject(R.id.times)
	private LinearLayout times;
	private List<Kaoqin> list=new ArrayList<Kaoqin>();
	private String nowDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_kaoqin);
		x.view().inject(this);
		// Milliseconds are cut to whole seconds, for example 1,700,000,000,123 becomes
		// 1,700,000,000, and the server receives that number as text in "times".
		Timestamp time = new Timestamp(System.currentTimeMillis());
		long t = time.getTime() / 1000;
		// The request is asynchronous and its callback cannot run before onCreate returns, so the
		// date listener set in init is in place before any data arrives.
		getData(t);
		init();
	}

	private void init() {
		title.setText("考勤");
		right.setText("刷卡记录");
		monthDateView.setTextView(week_text);
		monthDateView.setDateClick(new MonthDateView.DateClick() {

			@Override
			public void onClickOnDate() {
				// This local shadows the nowDate field; the field is set only when the record
				// button is pressed.
				String nowDate = monthDateView.getYMD();

				for (int i = 0; i < list.size(); i++) {
					// A day matches only when the server's days text equals getYMD exactly, so
					// both must use the same date format.
					if (nowDate.equals(list.get(i).days)) {

						// Only the first two check entries are read; in_out "1" fills the in time
						// and "2" the out time. A c_time equal to the literal is shown unchanged;
						// any other value is formatted by DateUtil.getDateToStringYYYY and the
						// part after the first comma is shown.
						for (int j = 0; j < 2; j++) {
							if (list.get(i).check.get(j).in_out.equals("1")) {
								if (list.get(i).check.get(j).c_time.equals("未打卡")) {
									into_tv.setText(list.get(i).check.get(j).c_time);
								} else {
									String s[] = DateUtil.getDateToStringYYYY(list.get(i).check.get(j).c_time)
											.split(",");
									into_tv.setText(s[1]);
								}
							}
							if (list.get(i).check.get(j).in_out.equals("2")) {
								if (list.get(i).check.get(j).c_time.equals("未打卡")) {
									out_tv.setText(list.get(i).check.get(j).c_time);
								} else {
									String s[] = DateUtil.getDateToStringYYYY(list.get(i).check.get(j).c_time)
											.split(",");
									out_tv.setText(s[1]);
								}
							}
						}
					}
				}
			}
		});

	}
	@Event({R.id.iv_left, R.id.iv_right, R.id.commonback, R.id.commonright })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			monthDateView.onLeftClick();
			// The month is moved first so that getYM returns the new month, which
			// DateUtil.getLongBeginString turns into the time sent to the server.
			getData(DateUtil.getLongBeginString(monthDateView.getYM()));
			break;
		case R.id.iv_right:
			monthDateView.onRightClick();
			getData(DateUtil.getLongBeginString(monthDateView.getYM()));
			break;
		case R.id.commonback:
			finish();
			break;
		case R.id.commonright:
			// The selected date is passed to KaoQinJiluActivity as "times".
			nowDate = monthDateView.getYMD();
			
			Intent in=new Intent(this, KaoQinJiluActivity.class);
			in.putExtra("times", nowDate);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	private void getData(long time) {
		dialog.show();
		RequestParams p=new RequestParams();
		// Relies on the User object that login stored in preferences.
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		p.put("times", time + "");
		AsyncHttpClient c=new AsyncHttpClient();
		c.post("http://www.school-service.example/api_default.php/attendance/checkstudents", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				Gson g=new Gson();
				JsonKaoqinHeader header=g.fromJson(new String(responseBody), JsonKaoqinHeader.class);
				if(header.status==1&&header.data!=null){
					// The list and calendar are updated even when is_data is 0, so an empty month
					// replaces the previous month's marks.
					list=header.data.day;
					if(header.data.is_data==0){
						makeToast("该月暂无考勤信息");
						times.setVisibility(View.GONE);
					}else{
						times.setVisibility(View.VISIBLE);
						// late and pre are the month's counts from the server.
						tongji_tv.setText("本月迟到"+header.data.late+"次  早退"+header.data.pre+"次");
					}
					monthDateView.setListData(list);
					
				}else{
					makeToast("获取数据失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				makeToast("网络异常，请重试" );
			}
		});
	}

}
