/*
 * Shows the detail of one notice. onCreate reads the notice id from the intent and sets up the
 * read-count view's click listener. It then posts the user id and notice id to the server. A reply
 * with status 1 and data goes to setData, which fills in the title, content, time, read counts and
 * up to three images. setData also stores the read and unread counts, which the click listener
 * later sends with the id to ReadActivity. Both back paths set RESULT_OK before finishing.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.NoticeDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonNoticeDetailHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDetailActivity extends BaseActivity {

	/**
	 * Comes from the "nid" intent extra; it is sent in the detail request and forwarded to
	 * ReadActivity.
	 */
	private String nid;
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.notice_detail_title)
	private TextView titles;
	@ViewInject(R.id.notice_detail_content)
	private TextView content;
	@ViewInject(R.id.notice_detail_img1)
	private ImageView img1;
	@ViewInject(R.id.notice_detail_img2)
	private ImageView img2;
	@ViewInject(R.id.notice_detail_img3)
	private ImageView img3;
	@ViewInject(R.id.notice_detail_ll)
	private LinearLayout ll;
	@ViewInject(R.id.notice_detail_read)
	private TextView read;
	@ViewInject(R.id.notice_detail_time)
	private TextView time;

	// 传递数据
	private String check;
	/**
	 * Together with check, holds the counts from the last reply that reached setData; both stay
	 * null until then, and the click listener forwards them as they are.
	 */
	private String uncheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail);
		x.view().inject(this);
		nid = getIntent().getStringExtra("nid");
		// init runs before getData, so the listener on read is in place before any reply can make
		// that view visible.
		init();
		getData();
	}

	@Event(R.id.commonback)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The user id comes from the User object that PreferenceUtils keeps for this context.
		params.add("uid", PreferenceUtils.getObject(NoticeDetailActivity.this, User.class).id);
		params.add("nid", nid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://www.school-api.example/api_default.php/notice/noticeuserinfo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The inherited dialog is dismissed on both success and failure, so a failed load
				// never leaves it showing.
				dialog.dismiss();
				Gson gson = new Gson();
				JsonNoticeDetailHeader header = gson.fromJson(new String(responseBody), JsonNoticeDetailHeader.class);
				// Views are only filled when status is 1 and data is non-null; any other reply
				// leaves the layout's initial state.
				if (header.status == 1) {
					if (header.data != null) {
						setData(header.data);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
			}
		});
	}

	private void setData(NoticeDetail data) {

		// 传递数据
		check = data.checked;
		uncheck = data.uncheck;

		this.titles.setText(data.title);
		this.content.setText(data.content);
		time.setText(DateUtil.getDateToString(data.time));
		// The read line is hidden for notices of type "school" or "grade" and for those whose
		// is_receipt is "0". Otherwise it shows both counts, e.g. checked "12" and uncheck "3"
		// give "12人已读3人未读".
		if (data.type.equals("school") || data.type.equals("grade") || data.is_receipt.equals("0")) {
			read.setVisibility(View.GONE);
		} else {
			read.setVisibility(View.VISIBLE);
			read.setText(data.checked + "人已读"+data.uncheck+"人未读");
		}

		// One image shows img1 and hides img2 and img3. Two images also show img2 and keep img3
		// hidden. Three or more show the first three and ignore the rest. Each path is appended to
		// the fixed Public base URL.
		if (data.img != null && data.img.size() > 0) {
			ll.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.school-api.example/Public"+data.img.get(0).path, img1, application.getOptions());
			if (data.img.size() > 1) {
				img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://www.school-api.example/Public"+data.img.get(1).path, img2, application.getOptions());
				if (data.img.size() > 2) {
					img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.school-api.example/Public"+data.img.get(2).path, img3, application.getOptions());
				}else{
					img3.setVisibility(View.GONE);
				}
			}else{
				img2.setVisibility(View.GONE);
				img3.setVisibility(View.GONE);
			}
		} else {
			ll.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealt = false;
		// The hardware back key acts like the commonback button, setting RESULT_OK and finishing.
		// Other keys are passed to the superclass and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			NoticeDetailActivity.this.finish();
		} else {
			dealt = super.onKeyDown(keyCode, event);
		}
		return dealt;
	}

	private void init() {
		title.setText("通知详情");
		read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ReadActivity receives the notice id plus the stored counts under the "read" and
				// "unread" extras.
				Intent it = new Intent(NoticeDetailActivity.this, ReadActivity.class);
				it.putExtra("nid", nid);
				// 传递数据
				it.putExtra("read",check);
				it.putExtra("unread",uncheck);
				startActivity(it);
			}
		});
	}

}
