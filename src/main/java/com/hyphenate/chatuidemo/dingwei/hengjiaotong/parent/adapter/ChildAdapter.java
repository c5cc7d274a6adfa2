/*
 * Fills each row of an achievement group's nested list, which AchevementExpandableAdapter's child
 * row hosts, with one Obj's subject, sort and score.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Obj;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class ChildAdapter extends CommonAdapter<Obj> {
    public ChildAdapter(Context context, List<Obj> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Obj item, int position) {
        // Subject, sort and score go into three text views of the row layout passed to the
        // constructor.
        helper.setText(R.id.child_name, item.subject);
        helper.setText(R.id.child_sort, item.sort);
        helper.setText(R.id.child_achevement, item.score);
    }
}
