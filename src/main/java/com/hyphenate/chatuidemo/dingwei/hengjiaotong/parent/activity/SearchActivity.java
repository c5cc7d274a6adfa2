package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.SearchAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.SearchInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonSearchHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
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

public class SearchActivity extends BaseActivity {

    private SearchAdapter adapter;
    private List<SearchInfo> list = new ArrayList<>();
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.search_lv)
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("搜索");
        adapter = new SearchAdapter(this, list, R.layout.item_search);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(SearchActivity.this, TeacherDetailActivity.class);
                in.putExtra("fid", list.get(i).id);
                startActivity(in);
            }
        });
        //edittext监听获取数据
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    getData(editable.toString());
                } else {
                    makeToast("请输入搜索关键字");
                }
            }
        });
    }

    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;

        }
    }

    private void getData(String name) {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        p.add("key", name);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.parent-app.example/api_default.php/comm/searchcomm", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonSearchHeader header = g.fromJson(new String(bytes), JsonSearchHeader.class);
                if (header.status == 1 && header.data != null) {
                    list = header.data;
                    adapter.addAll(list);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                dialog.dismiss();
            }
        });


    }


}
