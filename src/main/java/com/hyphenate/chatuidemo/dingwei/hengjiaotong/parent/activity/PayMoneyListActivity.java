/*
 * Shows a paged list of the user's payment records with pull-to-refresh. init wires swipe refresh
 * and an adapter over the shared list. It adds an item click that opens PaymoneyDeatilActivity
 * with the tapped PayMoney and a scroll listener that requests the next page, then loads page 1.
 * loadData posts the user id and page number. Page 1 replaces the list and later pages append to
 * it. An empty or failed later page moves the page counter back so the same page is requested
 * again.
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.PayMoneyListAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.PayMoney;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonPaymoneyHeader;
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

public class PayMoneyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.commontitle)
	private TextView title;
	
	@ViewInject(R.id.commonright)
	private TextView right;
	
	@ViewInject(R.id.paymoney_lv)
	private ListView lv;
	/**
	 * The adapter shares this list; it is changed in place and followed by notifyDataSetChanged.
	 */
	private List<PayMoney> list = new ArrayList<PayMoney>();
	private PayMoneyListAdapter adapter;
	
	@ViewInject(R.id.swip_refresh)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Set while the last row is on screen and consumed when scrolling stops.
	 */
	private boolean isLastLow = false;
	/**
	 * The most recently requested page number; it starts at 1 and is reset to 1 by onRefresh.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymoney);
		x.view().inject(this);
		init();
	}
	
	private void init() {
		RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
		title.setText("缴费记录");
		
		adapter = new PayMoneyListAdapter(this, list, R.layout.item_paymoney);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent it = new Intent(PayMoneyListActivity.this, PaymoneyDeatilActivity.class);
				it.putExtra("data", list.get(position));
				startActivity(it);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// A page is requested only once scrolling comes to rest with the last row visible.
				// Clearing the flag means one stop sends one request.
				if(isLastLow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Past 99999 the counter wraps to 1 before the increment, so the next request
					// is page 2.
					if(page > 99999){page = 1;}
					page++;
					isLastLow = false;
					loadData(page);
				}
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (totalItemCount == 0) {
				}else{
					// For example, 20 rows with first visible 12 and 8 visible give 12 + 8 = 20 >=
					// 20, which marks the end as reached. An empty list never sets the flag.
					if(firstVisibleItem + visibleItemCount >= totalItemCount){
						isLastLow = true;
					}
				}
			}
			
		});
		
		loadData(page);
	}
	
	@Event({R.id.commonback})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:
			finish();
			break;
			
		}

	}
	
	/**
	 * The page parameter shadows the field, so the callbacks can compare the page this request
	 * asked for with the current counter.
	 */
	private void loadData(final int page) {
		RequestParams params = new RequestParams();
		params.add("uid", PreferenceUtils.getObject(PayMoneyListActivity.this, User.class).id);
		params.add("page", page + "");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://www.school-api.example/api_default.php/recharge/rechargelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mSwipeRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				JsonPaymoneyHeader header = gson.fromJson(new String(responseBody), JsonPaymoneyHeader.class);
				if(header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
					// Replacing on page 1 keeps a refresh or the first load from duplicating rows.
					if(page == 1) {
						list.clear();
					}
					list.addAll(header.data);
					adapter.notifyDataSetChanged();
				} else {
					makeToast(R.string.load_not_more);
					// The counter is stepped back only when no newer request has moved it. For
					// example, an empty page 3 with the field still at 3 sets it to 2, so the next
					// scroll stop asks for 3 again. Page 1 is never stepped back.
					if (page > 1 && PayMoneyListActivity.this.page == page) PayMoneyListActivity.this.page--;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mSwipeRefreshLayout.setRefreshing(false);
				if (page > 1 && PayMoneyListActivity.this.page == page) PayMoneyListActivity.this.page--;
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply clear the list before the fresh rows are added.
		page = 1;
		loadData(page);
		
	}

}
