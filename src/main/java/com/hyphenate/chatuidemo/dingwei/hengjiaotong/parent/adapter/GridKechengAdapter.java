/*
 * Colours each timetable cell by subject. The cell text is the schedule title, and its background
 * comes from setViewRaduis with a colour resource chosen by matching the title against fixed
 * subject names. Fifteen titles have their own colour, and any other title falls back to
 * appmaincolor. Every branch passes the same trailing arguments, so only the colour differs.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Schedule;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class GridKechengAdapter extends CommonAdapter<Schedule>{

	public GridKechengAdapter(Context context, List<Schedule> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	/**
	 * Silences the deprecation warning for View.setBackgroundDrawable, which newer Android API
	 * levels replace with setBackground.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void convert(ViewHolder helper, Schedule item, int position) {
		// The TextView is fetched once so the background is set on the same view whose text is set
		// just below.
		TextView tv=helper.getView(R.id.name);
		helper.setText(R.id.name, item.title);
		// Titles are compared with equals, so only an exact match picks a subject colour; extra
		// spaces or other wording fall through to the default.
		if(item.title.equals("语文")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.yuwen), Color.WHITE,0, 10));
		}else if(item.title.equals("数学")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.shuxue), Color.WHITE,
					0, 10));
		}else if(item.title.equals("英语")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.waiyu), Color.WHITE,
					0, 10));
		}else if(item.title.equals("物理")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.wuli), Color.WHITE, 0, 10));
		}else if(item.title.equals("化学")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.huaxue), Color.WHITE,
					0, 10));
		}else if(item.title.equals("生物")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.shengwu), Color.WHITE,
					0, 10));
		}else if(item.title.equals("政治")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.zhengzhi), Color.WHITE,
					0, 10));
		}else if(item.title.equals("历史")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.lishi), Color.WHITE,
					0, 10));
		}else if(item.title.equals("地理")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.dili), Color.WHITE,
					0, 10));
		}else if(item.title.equals("体育")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.tiyu), Color.WHITE,
					0, 10));
		}else if(item.title.equals("音乐")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.yinyue), Color.WHITE,
					0, 10));
		}else if(item.title.equals("美术")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.meishu), Color.WHITE,
					0, 10));
		}else if(item.title.equals("微机")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.weiji), Color.WHITE,
					0, 10));
		}else if(item.title.equals("自习")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.zixi), Color.WHITE,
					0, 10));
		}else if(item.title.equals("其他")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.qita), Color.WHITE,
					0, 10));
		}else{
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.appmaincolor), Color.WHITE,
					0, 10));
		}
	}

}
