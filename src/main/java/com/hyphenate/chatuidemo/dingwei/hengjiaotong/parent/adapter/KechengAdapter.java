/*
 * List adapter whose rows are plain strings, used for the column on the left of the timetable.
 * convert writes each string into the kecheng_name text view of the row layout passed to the
 * constructor; no other view in the row is touched.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 课程表左侧的节次列
 */
public class KechengAdapter extends CommonAdapter<String> {

    public KechengAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.kecheng_name, item);
    }
}
