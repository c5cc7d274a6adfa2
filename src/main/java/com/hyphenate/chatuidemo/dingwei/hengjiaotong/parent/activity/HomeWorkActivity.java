/*
 * Shows a paged homework list. loadData posts the stored user id and a page number, parses the
 * JSON reply with Gson, and replaces the list for page 1 or appends to it for later pages. The
 * page field holds the last requested page: stopping a scroll at the bottom requests the next one,
 * while pull-to-refresh and a successful return from the detail screen reset it to 1. When a later
 * page brings no data or fails, page is stepped back so the next scroll asks for the same number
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.HomeWorkAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HomeWork;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonHomeworkHeader;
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

/**
 * 作业列表
 */
public class HomeWorkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.lv_homework)
    private ListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private HomeWorkAdapter adapter;
    private List<HomeWork> list = new ArrayList<HomeWork>();
    /**
     * Set by onScroll once the last row is on screen and cleared when the next page is requested,
     * so one idle scroll state triggers at most one load.
     */
    private boolean isLastLow = false;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        x.view().inject(this);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when a list item opens HomeworkDetailActivity; only
        // RESULT_OK reloads the first page.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                loadData(1);
                page = 1;
            }
        }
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
     * The parameter shadows the field, so inside the callbacks page is the requested page and
     * HomeWorkActivity.this.page is the current counter.
     */
    private void loadData(final int page) {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(HomeWorkActivity.this, User.class).id);
        p.add("page", page + "");
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.app-server.example/api_default.php/homework/homeworkbase", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                mSwipeRefreshLayout.setRefreshing(false);
                Gson g = new Gson();
                JsonHomeworkHeader header = g.fromJson(new String(bytes), JsonHomeworkHeader.class);
                // Success needs status 1 and a non-empty data array; anything else, including an
                // empty later page, shows the no-more toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    if (page == 1)
                        list.clear();
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();
                } else {
                    makeToast(R.string.load_not_more);
                    // Rolls the counter back only if no newer request has moved it: a page field
                    // of 3 and an empty reply for page 3 leave it at 2, so the next scroll asks
                    // for 3 again. Page 1 is never rolled back.
                    if (page > 1 && HomeWorkActivity.this.page == page) HomeWorkActivity.this.page--;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (page > 1 && HomeWorkActivity.this.page == page) HomeWorkActivity.this.page--;
            }
        });
    }

    private void init() {
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        title.setText("作业");
        adapter = new HomeWorkAdapter(this, list, R.layout.item_homework);
        lv.setAdapter(adapter);
        // The android.R.id.empty view is shown while the list has no items.
        lv.setEmptyView(mViewFinder.find(android.R.id.empty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(HomeWorkActivity.this, HomeworkDetailActivity.class);
                in.putExtra("nid", list.get(i).id);
                startActivityForResult(in, 1001);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (isLastLow && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Past 99999 the counter wraps to 1 before the increment, so the next request
                    // is for page 2.
                    if (page > 99999)
                        page = 1;
                    page = page + 1;
                    isLastLow = false;
                    loadData(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }
                // The last row is visible: e.g. 10 items with the first visible at 6 and 4 visible
                // gives 10 >= 10. The zero check above keeps an empty list from being treated as
                // scrolled to the end.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    isLastLow = true;
                }
            }
        });
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // Restarts at the first page; the page 1 reply clears the list before adding.
        page = 1;
        loadData(page);
    }
}
