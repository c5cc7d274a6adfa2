/*
 * Shows the user's saved images as a paged, pull-to-refresh list in which each row is a group (an
 * inner list) of Collect entries. The page number sent to the server is derived from how many
 * groups are already held, 20 per page. A title-bar toggle switches the adapter into manage mode
 * and shows a delete button. Deleting gathers the checked ids from the adapter, posts them
 * comma-joined and, on status 1, removes the matching entries locally and drops any group left
 * empty. mLoadMore and the refresh spinner keep only one append request pending at a time.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.CollectAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCollectHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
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
 * 图片收藏夹
 */
public class CollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.collect_lv)
    private ListView lv;

    private CollectAdapter adapter;

    /**
     * Each element is one row of images; size() counts groups, not images, and that count drives
     * both paging and the scroll condition.
     */
    private List<List<Collect>> list = new ArrayList<>();

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.commonright)
    private TextView right;

    @ViewInject(R.id.sure_delete)
    private Button delte;

    /**
     * Mirrors the adapter's manage mode and the button label; onClick always flips all three
     * together.
     */
    private boolean isGuanli = false;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新
    /**
     * Set once an append request starts and cleared by its callback, so scrolling cannot queue a
     * second one.
     */
    private boolean mLoadMore;//是否加载更多数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        x.view().inject(this);
        init();
    }

    private void init() {
        //刷新
        RefreshLayoutUtils.initSwipeRefreshLayout(CollectActivity.this, mSwipeRefreshLayout, this, true);
        title.setText("图片收藏夹");
        right.setText("管理");
        adapter = new CollectAdapter(this, list);
        lv.setAdapter(adapter);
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
                if (!mLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount) && list.size() > 0
                        && list.size() % 20 == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    loadData(false);
                    mLoadMore = true;
                }
            }
        });
        loadData(true);
    }

    @Event({R.id.commonback, R.id.commonright, R.id.sure_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_delete:
                delteImage();
                break;
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
                // Each branch updates the label, the flag, the delete button's visibility and the
                // adapter mode together, so they cannot disagree.
                if (isGuanli) {
                    right.setText("管理");
                    isGuanli = false;
                    delte.setVisibility(View.GONE);
                    adapter.setGuanli(false);
                } else {
                    right.setText("取消");
                    isGuanli = true;
                    delte.setVisibility(View.VISIBLE);
                    adapter.setGuanli(true);
                }
                break;
        }
    }

    //删除图片
    private void delteImage() {
        // Checked state lives on each Collect entry in the adapter's list, so the ids are read
        // from there.
        List<List<Collect>> lists = adapter.getList();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).size(); j++) {
                if (lists.get(i).get(j).check) {
                    ids.add(lists.get(i).get(j).id);
                }
            }
        }
        //拼装需要删除的收藏图片id
        String sliteId = "";
        // Joins the ids with commas and no trailing comma, because the last id is added without
        // one; for example [a, b, c] gives "a,b,c". With no checked entries the string stays empty
        // and the request is still sent.
        for (int k = 0; k < ids.size(); k++) {
            if (k == ids.size() - 1) {
                sliteId += ids.get(k);
            } else {
                sliteId += ids.get(k) + ",";
            }
        }
        RequestParams params = new RequestParams();
        // Only the joined image ids are sent; no uid is added.
        params.add("image", sliteId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/likeimg/deletelikeimg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson gson = new Gson();
                JsonCommonHeader header = gson.fromJson(new String(bytes), JsonCommonHeader.class);
                //删除成功后  再刷新界面
                if (header.status == 1) deleteData(ids); else makeToast(header.info);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                makeToast("网络异常，请重试");
            }
        });
    }

    //删除后要刷新界面
    private void deleteData(List<String> ids) {
        // For each group and each entry, the entry is compared against every deleted id.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                for (int k = 0; k < ids.size(); k++) {
                    if (ids.get(k).equals(list.get(i).get(j).id)) {
                        // Removing index j shifts later entries left, so j-- makes the loop
                        // re-examine the same index. The break stops comparing the removed entry
                        // against the remaining ids.
                        list.get(i).remove(j);
                        adapter.notifyDataSetChanged();
                        //移除后下标回退  重新检查当前位置
                        j--;
                        break;
                    }
                }
            }
            // An emptied group is removed, and i steps back so the group that shifted into index i
            // is not skipped. For example, with [A, B] where A ends up empty, i goes from 0 to -1
            // and back to 0, and B is then checked.
            if (list.get(i).isEmpty()) list.remove(i--);
        }
    }

    private void loadData(final boolean isRefresh) {
        //如果是刷新  就清楚list集合所有数据  然后再添加
        if (isRefresh) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(CollectActivity.this, User.class).id);
        // Computed after any refresh clear, so a refresh always asks for page 1. With 20 groups
        // held the page is 20/20+1 = 2, and with 40 groups it is 3.
        params.add("page", list.size() / 20 + 1 + "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/likeimg/likeimglist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Stopping the spinner on every reply lets the scroll listener, which checks
                // isRefreshing, trigger again.
                mSwipeRefreshLayout.setRefreshing(false);
                //不是刷新  就是加载更多
                if (!isRefresh) mLoadMore = false;
                Gson gson = new Gson();
                JsonCollectHeader header = gson.fromJson(new String(bytes), JsonCollectHeader.class);
                // Appends the received groups only when status is 1 and data is non-empty;
                // otherwise shows the "no more" toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();
                } else {
                    makeToast(R.string.load_not_more);
                    //如果是刷新 即使数据为空  也调用
                    if (isRefresh) {
                        // The list was cleared before a refresh request, so this notification
                        // keeps the empty list displayed correctly.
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

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 through loadData.
        loadData(true);
    }
}
