/*
 * Shows each School in a single-text row by writing its name into item_pop_name; the layout comes
 * from the itemLayoutId passed to the constructor.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.School;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class PopSchoolAdapter extends CommonAdapter<School> {

	public PopSchoolAdapter(Context context,
							List<School> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	/**
	 * Only the name is bound, so the row layout must contain item_pop_name.
	 */
	@Override
	public void convert(ViewHolder helper, School item,int positon) {

		helper.setText(R.id.item_pop_name, item.name);
	}
}
