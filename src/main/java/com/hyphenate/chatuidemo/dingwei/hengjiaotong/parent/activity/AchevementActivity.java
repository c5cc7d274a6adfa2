/*
 * Shows the logged-in user's result entries in an expandable list. onCreate inflates and injects
 * the views, init attaches an adapter that holds a reference to the list field, and loadData posts
 * the stored user id to the server. A reply with status 1 and a non-empty data list refills that
 * list in place and notifies the adapter; any other reply shows a toast that there is nothing to
 * load. The loading dialog from BaseActivity is shown before the request and dismissed on both
 * success and failure.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.AchevementExpandableAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Achevement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonAchevementHeader;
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

/**
 * 成绩
 */
public class AchevementActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.achevement_elv)
    private ExpandableListView elv;

    private AchevementExpandableAdapter adapter;
    /**
     * The adapter holds this same list object, so replies must clear and refill it in place.
     * Assigning a new list here would leave the adapter showing the old rows.
     */
    private List<Achevement> list = new ArrayList<Achevement>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achevement);
        // Fields annotated with ViewInject stay null until this injection step runs, so it must
        // come after setContentView and before init.
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("成绩");
        adapter = new AchevementExpandableAdapter(this, list);
        elv.setAdapter(adapter);
        loadData();
    }

    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    private void loadData() {
        dialog.show();
        RequestParams p = new RequestParams();
        // Reads the User object saved in preferences; the request sends only its id, as uid.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.parent-app.example/api_default.php/achievement/achievementlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonAchevementHeader header = g.fromJson(new String(bytes), JsonAchevementHeader.class);
                // Rows are replaced only when status is 1 and the list is non-empty. A status-1
                // reply with an empty list still shows the toast and keeps the previous rows.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.clear();
                    list.addAll(header.data);
                    adapter.notifyDataSetChanged();
                } else {
                    makeToast(R.string.load_not_more);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }
}
