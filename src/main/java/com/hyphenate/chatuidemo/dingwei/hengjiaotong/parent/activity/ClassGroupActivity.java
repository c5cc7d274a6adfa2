/*
 * Fetches the user's class contacts each time the screen resumes and flattens the grouped server
 * data into SortModel rows. The rows are sorted with PinyinComparator and shown through a
 * SortAdapter backed by the shared list. A SideBar of letters jumps the list to the first row for
 * the touched letter, using the dialogs TextView it is given. The shared loading dialog is shown
 * for the request and dismissed on either outcome.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.SortAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ClassGroup;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonClassGroupHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.model.SortModel;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.PinyinComparator;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassGroupActivity extends BaseActivity {
    /**
     * Cleared and refilled in place on each successful load, so the adapter's reference stays
     * valid.
     */
    private List<SortModel> list = new ArrayList<SortModel>();
    private List<SortModel> list_data_now = new ArrayList<SortModel>();
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.sortListView)
    private ListView sortListView;
    @ViewInject(R.id.dialog)
    private TextView dialogs;
    @ViewInject(R.id.sidrbar)
    private SideBar sidrbar;
    @ViewInject(R.id.filter_edit)
    private EditText filter_edit;//查询框

    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group);
        // Hides the soft keyboard before the views are injected and set up.
        AppUtils.hideSoftInput(this);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("班级通讯录");
        adapter = new SortAdapter(this, list);
        sortListView.setAdapter(adapter);
        // The sidebar receives the dialogs TextView to display the letter currently touched.
        sidrbar.setTextView(dialogs);
        sidrbar.setColor(getResources().getColor(R.color.text_color_gray),getResources().getColor(R.color.text_color_black),0,Color.LTGRAY);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            /**
             * 当输入框里面的值有发生改变的话就会回调这个方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event({R.id.commonback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so returning to this screen always refetches
        // the list and shows the dialog again.
        getData();
    }

    private void getData() {
        // Shown before the request starts and dismissed in both callbacks, so it never stays up
        // after a reply.
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(ClassGroupActivity.this, User.class).id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.app-server.example/api_default.php/comm/classcomm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson = new Gson();
                JsonClassGroupHeader header = gson.fromJson(new String(bytes), JsonClassGroupHeader.class);
                // Only a status of 1 with non-null data replaces the rows; any other reply leaves
                // the previous contents on screen.
                if (header.status == 1 && header.data != null) {
                    list.clear();
                    // data is a list of groups, each a list of ClassGroup. The nested loops
                    // flatten them in server order; for example, groups of 3 and 2 contacts give 5
                    // rows before sorting.
                    for (int k = 0; k < header.data.size(); k++) {

                        for (int j = 0; j < header.data.get(k).size(); j++) {
                            ClassGroup group = header.data.get(k).get(j);
                            SortModel model = new SortModel(group.cid, group.id, group.friend, group.cid, group.tel, group.img, group.username);
                            list.add(model);
                        }
                    }
                    pinyinComparator = new PinyinComparator();
                    // Sorting happens after all rows are added and before notifying, so the
                    // adapter only ever sees the final order.
                    Collections.sort(list, pinyinComparator);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure only hides the dialog, and the list keeps whatever it showed before.
                dialog.dismiss();

            }
        });
    }
}
