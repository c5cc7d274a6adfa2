/*
 * Lists names from the notice check reply in a plain ArrayAdapter. onCreateView builds the list
 * and sends the request, posting the stored user id and the nid taken from the hosting
 * ReadActivity. A successful reply refills the list shared with the adapter. Subclasses pick which
 * list to show by overriding names, as UnReadFragment does with uncheck.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ReadActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.NoticeCheck;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonNoticeCheckHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.ArraysUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 已读的家长
 */
public class ReadFragment extends Fragment {

    /**
     * The adapter holds this list by reference, so replies must clear and refill it in place.
     */
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice_check, container, false);
        ListView lv = (ListView) v.findViewById(R.id.notice_check_lv);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        lv.setAdapter(adapter);
        getData();
        return v;
    }

    /**
     * 本页显示的名单
     */
    protected List<String> names(NoticeCheck data) {
        return data.checked;
    }

    private void getData() {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        // Casts the host to ReadActivity, so this fragment only works when attached to that
        // activity.
        p.add("nid", ((ReadActivity) getActivity()).getNid());
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_default.php/notice/noticecheck", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonNoticeCheckHeader header = g.fromJson(new String(bytes), JsonNoticeCheckHeader.class);
                // A bad status, missing data or an empty list changes nothing. Failures are silent
                // as well, since this fragment shows no dialog.
                if (header.status == 1 && header.data != null && !ArraysUtils.isEmpty(names(header.data))) {
                    list.clear();
                    list.addAll(names(header.data));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
}
