/*
 * Fills an evaluation row with a date, the teacher's name with a time part, and the content, all
 * taken from the item.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Evluation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class EvluationAdapter extends CommonAdapter<Evluation> {

	public EvluationAdapter(Context context, List<Evluation> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Evluation item, int position) {
		// The formatted time must contain a comma, with at least one slash before it, or the
		// indexing below throws. From "A/B/C,D" the date view shows B and the name view shows the
		// teacher, a space and D.
		String date[]=DateUtil.getDateToStringYYYY(item.time).split(",");
		helper.setText(R.id.item_evluation_date, date[0].split("/")[1]);
		helper.setText(R.id.item_evluation_name, item.teacher+" "+date[1]);
		helper.setText(R.id.item_evluation_content, item.content);
	}

}
