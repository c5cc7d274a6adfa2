/*
 * Card-swipe record list for one period: the "times" string passed in the intent is turned into a
 * start time, which is posted with the stored user's id to the check-view endpoint. A
 * pull-to-refresh on the scroll view sends the same request again. A successful reply replaces the
 * list's contents and tells the adapter to redraw; an empty or failed reply only shows a toast.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.KaoqinJiluAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.KaoqinJiluInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonKaoqinJiluHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KaoQinJiluActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonback)
    private LinearLayout back;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.kaoqin_list)
    private MyListView lv;
    @ViewInject(R.id.pull_to_refresh_scrollview)
    private PullToRefreshScrollView scrollView;

    private List<KaoqinJiluInfo> list=new ArrayList<KaoqinJiluInfo>();
    private KaoqinJiluAdapter adapter;
    /**
     * Read from the intent in onCreate and reused by every refresh, so a refresh always reloads
     * the same period.
     */
    String times="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin_jilu);
        x.view().inject(this);
        times=getIntent().getStringExtra("times");
        initView();
    }

    private void initView() {
        title.setText("刷卡记录");
        scrollView.setOnRefreshListener(this);
        // The adapter is built with this same list object; later replies clear and refill it
        // instead of assigning a new list.
        adapter=new KaoqinJiluAdapter(this,list,R.layout.item_kaoqin_jilu);
        lv.setAdapter(adapter);
        //获得开始时间
        long startTime = DateUtil.getLongBeginString(times);
        getData(startTime);
    }


    @Event(value = {R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //获得开始时间
        long startTime = DateUtil.getLongBeginString(times);
        // Uses the same start time as the first load, since times never changes after onCreate.
        getData(startTime);
    }

    private void getData(long startTime) {
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(KaoQinJiluActivity.this, User.class).id);
        params.add("times",startTime+"");
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://www.school.example/api_default.php/attendance/CheckView",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Called in both callbacks so the pull-to-refresh indicator stops whether the
                // request succeeds or fails.
                scrollView.onRefreshComplete();
                dialog.dismiss();
                Gson gson=new Gson();
                JsonKaoqinJiluHeader header = gson.fromJson(new String(responseBody), JsonKaoqinJiluHeader.class);
                if (header.status==1&&header.data!=null){
                    // Clearing first means a refresh replaces the rows and does not append
                    // duplicates.
                    list.clear();
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();

                }else{
                    // A reply with a status other than 1 or null data keeps whatever rows were
                    // shown before.
                    makeToast("暂无数据");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                scrollView.onRefreshComplete();
                dialog.dismiss();
                makeToast("网络异常，请重试");
            }
        });
    }
}
