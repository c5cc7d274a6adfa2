/*
 * Shows the logged-in user's evaluations in a list, fetched by a POST that carries the stored user
 * id, with the reply parsed by Gson into JsonEvluationHeader. onCreate injects the views, then
 * init binds EvluationAdapter to the shared list field and starts the first load, and onRefresh
 * repeats that load. The adapter holds the same list instance that loadData changes, so each
 * change is followed by notifyDataSetChanged. AsyncHttpResponseHandler callbacks arrive on the
 * thread that created the handler, here the UI thread.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.EvluationAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Evluation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonEvluationHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.ArraysUtils;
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

public class EvluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.commontitle)
    private TextView title;

    /**
     * Backing store shared with the adapter; it is only cleared and appended in place, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<Evluation> list = new ArrayList<Evluation>();

    @ViewInject(R.id.none_evluation)
    private RelativeLayout none_evluation;

    private EvluationAdapter adapter;
    @ViewInject(R.id.evluation_lv)
    private ListView lv;
    private boolean mLoadMore;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evluation);
        x.view().inject(this);
        init();
    }

    /**
     * With isRefresh true the old rows are dropped before the request, so the reply replaces them;
     * with false the reply is appended to what is already shown.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // The list is cleared before the request is sent, so a slow or failed reply leaves it
            // empty; the callbacks below notify the adapter for that case.
            list.clear();
        }
        RequestParams p = new RequestParams();
        // The user id comes from the User object saved in preferences.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.backend.example/api_default.php/evaluate/evaluatelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            if (!isRefresh) {
                mLoadMore = false;
            }
            Gson g = new Gson();
                JsonEvluationHeader header = g.fromJson(new String(bytes), JsonEvluationHeader.class);
                // Rows are added only when status is 1 and data is non-empty; any other reply
                // leaves the list unchanged and shows a toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();
                    none_evluation.setVisibility(View.VISIBLE);
                } else {
                    none_evluation.setVisibility(View.GONE);
                    makeToast(R.string.load_not_more);
                    // On a refresh the list was already cleared before the request, so the adapter
                    // must still be told even though nothing was added.
                    if (isRefresh)
                        adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed refresh clears the list again and notifies the adapter, so the view
                // matches the empty list.
                if (isRefresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else
                    mLoadMore = false;
            }
        });
    }

    private void init() {

        title.setText("评价");

        // The adapter wraps the same list object that loadData fills, with item_evluation as the
        // row layout.
        adapter = new EvluationAdapter(this,list,R.layout.item_evluation);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The first load is a refresh, so it starts from an empty list.
        loadData(true);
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
    public void onRefresh() {
        // Reloads from scratch through the same refresh path as the first load.
        loadData(true);
    }

}
