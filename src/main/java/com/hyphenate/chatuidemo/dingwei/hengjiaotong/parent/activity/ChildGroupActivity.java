/*
 * Shows the signed-in user's children in a pull-to-refresh list fetched from the server by the
 * stored user id. Long-pressing a row posts that child as the default, closes this screen and
 * opens PersonalActivity. init builds the adapter on the shared list, sets up the listeners and
 * starts the first load. Both onRefresh and the scroll listener go through loadData, which clears
 * the list only on refresh and appends parsed rows on success. mLoadMore and the refresh spinner
 * together keep a second append request from starting while one is pending.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.ChildGroupAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Students;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonStudentHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.ArraysUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.RefreshLayoutUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FQQListView;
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
 *  孩子列表
 */
public class ChildGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.commonright)
    private TextView right;

    @ViewInject(R.id.child_group_listview)
    private FQQListView lv;

    /**
     * The adapter wraps the same list instance, so every change to list must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private ChildGroupAdapter adapter;
    /**
     * Never replaced, only cleared and appended, because the adapter keeps this exact reference.
     */
    private List<Students> list = new ArrayList<>();
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新
    /**
     * Set true once an append request starts and reset in both callbacks when the request was not
     * a refresh; while true, the scroll listener issues no further loads.
     */
    private boolean mLoadMore;//是否加载更多数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_group);
        // Injection must run after setContentView and before init, because init reads the injected
        // views.
        x.view().inject(this);
        init();
    }

    @Event({R.id.commonback, R.id.commonright})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
               startActivity(AddChildActivity.class);
                break;
        }
    }

    private void loadData(final boolean isRefresh) {
        //如果是刷新  就清楚list集合所有数据  然后再添加
        if (isRefresh) {
            // Clearing and notifying before the request empties the visible list at once, so the
            // empty view shows while the reply is pending.
            list.clear();
            adapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams();
        // Only uid is sent, read from the User object stored in preferences.
        params.add("uid", PreferenceUtils.getObject(ChildGroupActivity.this, User.class).id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/User/usergetstudents", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The spinner is stopped on every reply so that isRefreshing turns false and the
                // scroll listener can fire again.
                mSwipeRefreshLayout.setRefreshing(false);
                //不是刷新  就是加载更多
                if (!isRefresh) mLoadMore = false;
                Gson gson = new Gson();
                // The body is decoded with the platform default charset; a body that is not valid
                // JSON makes Gson throw here.
                JsonStudentHeader header = gson.fromJson(new String(bytes), JsonStudentHeader.class);
                // Rows are appended only when status is 1 and data is non-empty; any other reply
                // shows the "no more" toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();
                } else {
                    makeToast(R.string.load_not_more);
                    //如果是刷新 即使数据为空  也调用
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                //请求失败  刷新时清空列表并更新
                if (isRefresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    mLoadMore = false;
                }
            }
        });
    }

    private void init() {
        //刷新
        RefreshLayoutUtils.initSwipeRefreshLayout(ChildGroupActivity.this, mSwipeRefreshLayout, this, true);
        title.setText("孩子管理");
        right.setText("添加");
        // The adapter gets the shared list, the row layout and the ListView itself.
        adapter = new ChildGroupAdapter(this, list, R.layout.item_child_group, lv);
        lv.setAdapter(adapter);
        //没有数据显示
        lv.setEmptyView(mViewFinder.find(android.R.id.empty));
        //长按事件  设置默认孩子
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //请求网络  更新默认学生
                updateDefaultStudent(list.get(i).id);
                // The request is asynchronous, so this screen finishes and PersonalActivity starts
                // without waiting for the server's reply.
                finishActivity();
                startActivity(PersonalActivity.class);
                return true;
            }
        });
        //加载更多
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //下列条件满足 开启加载更多数据功能
                /** 第一项 类表中的项下标和列表最大总数值相等，即拖动条一直滑到最下 */
                /** 第二项 保证数组中有数据 */
                /** 第三项 数组中的数据如果不是20的倍数 代表没有更多数据 */
                /** 第四项 mLoadMore为true时 正在加载 就不再重复加载 */
                if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount) && list.size() > 20
                        && list.size() % 20 == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    loadData(false);
                    // The response callbacks are delivered later on the main thread, so setting
                    // the flag after the call still happens before either callback can clear it.
                    mLoadMore = true;
                }
            }
        });
        // The first load is treated as a refresh, which clears the list and notifies the adapter
        // first.
        loadData(true);
    }

    /**
     * 更新默认的
     * @param sid
     */
    private void updateDefaultStudent(String sid) {
        // Sends both the user id and the chosen child's sid.
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(ChildGroupActivity.this, User.class).id);
        params.add("sid", sid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/user/defaultstudent", params, new AsyncHttpResponseHandler() {
            // Both outcomes only dismiss the shared dialog; the reply body is not read.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from scratch through the same path as the first load.
        loadData(true);
    }
}
