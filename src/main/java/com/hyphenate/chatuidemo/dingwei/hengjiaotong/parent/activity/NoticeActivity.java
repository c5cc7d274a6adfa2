/*
 * Pages through notices. loadData posts the user id and a page number and appends the results to
 * list, clearing it first for page 1; the adapter reads the same list object. Reaching the bottom
 * and letting the scroll come to rest loads the next page, while pull-to-refresh and a RESULT_OK
 * from the detail screen reload page 1. When a later page comes back empty or fails, page is
 * stepped back so the next scroll asks for the same number again.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.NoticeAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Notice;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonNoticeHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.ArraysUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.RefreshLayoutUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.commontitle)
	private TextView title;
    @ViewInject(R.id.notice_list)
	private ListView lv;
    @ViewInject(R.id.swip_refresh)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Set by onScroll when the last row is visible and used up by onScrollStateChanged.
	 */
	private boolean isLastLow=false;
	private NoticeAdapter adapter;
	private int page=1;
	private List<Notice> list=new ArrayList<Notice>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		x.view().inject(this);
		init();
	}
	@Event({R.id.commonback})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * The parameter shadows the page field; the callbacks compare the two to tell whether this is
	 * still the latest request.
	 */
	private void loadData(final int page) {
		RequestParams p=new RequestParams();
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		p.add("page", page + "");
		AsyncHttpClient c=new AsyncHttpClient();
		c.post("http://www.school-service.example/api_default.php/notice/noticeuserbase", p, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mSwipeRefreshLayout.setRefreshing(false);
				Gson g=new Gson();
				JsonNoticeHeader h=g.fromJson(new String(responseBody), JsonNoticeHeader.class);
				if(h.status==1&&!ArraysUtils.isEmpty(h.data)){
					// Page 1 replaces the contents; later pages only append.
					if(page==1){
						list.clear();
					}
					list.addAll(h.data);
					adapter.notifyDataSetChanged();
				}else{
				    makeToast(R.string.load_not_more);
					// Steps back only if the field still equals this request's page, so a refresh
					// that set it to 1 in the meantime is not undone. For example, page 3
					// returning empty while the field is 3 sets it to 2, and the next bottom
					// scroll asks for 3 again.
					if (page > 1 && NoticeActivity.this.page == page) NoticeActivity.this.page--;
					}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mSwipeRefreshLayout.setRefreshing(false);
				if (page > 1 && NoticeActivity.this.page == page) NoticeActivity.this.page--;
			}
		});
	}
	private void init() {
		RefreshLayoutUtils.initSwipeRefreshLayout(this,mSwipeRefreshLayout,this,true);
		title.setText("通知");
		// The adapter keeps a reference to list, which is why the callbacks change it in place
		// with clear and addAll instead of assigning a new list.
		adapter=new NoticeAdapter(this, list, R.layout.item_notice);
		lv.setAdapter(adapter);
		lv.setEmptyView(mViewFinder.find(android.R.id.empty));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in=new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				in.putExtra("nid", list.get(position).id);
				// 1001 is the request code that onActivityResult checks.
				startActivityForResult(in, 1001);
				
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastLow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Past 99999 the counter restarts at 1, and the increment below then makes it
					// 2.
					if (page > 99999)
						page = 1;
					page += 1;
					isLastLow = false;
					loadData(page);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount != 0) {
					// With 20 rows, first visible 14 and 6 visible, 14 + 6 >= 20, so the end is
					// counted as reached.
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						isLastLow = true;
					}
				}

			}
		});

		// The first load uses page 1, the field's starting value.
		loadData(page);
		
		
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		   // Only a RESULT_OK from the detail screen reloads; page is reset before the
		   // asynchronous callback runs, so the callback's comparison sees 1.
		   if (requestCode == 1001 && resultCode == RESULT_OK) {
			   loadData(1);
			   page=1;
		   }
	}
	
}
