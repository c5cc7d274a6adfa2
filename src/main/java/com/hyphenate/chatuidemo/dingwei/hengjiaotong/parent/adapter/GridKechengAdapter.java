package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Schedule;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * Timetable cells whose background color depends on the course title.
 */
public class GridKechengAdapter extends CommonAdapter<Schedule>{

	public GridKechengAdapter(Context context, List<Schedule> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(ViewHolder helper, Schedule item, int position) {
		TextView tv=helper.getView(R.id.name);
		helper.setText(R.id.name, item.title);
		// Each listed title has its own color resource. Any other title gets appmaincolor, and so
		// does a title that differs only by spacing. All branches pass the same remaining
		// arguments to setViewRaduis. The title must not be null.
		if(item.title.equals("语文")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.yuwen), -1,0, 10));
		}else if(item.title.equals("数学")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.shuxue), -1,
					0, 10));
		}else if(item.title.equals("英语")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.waiyu), -1,
					0, 10));
		}else if(item.title.equals("物理")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.wuli), -1, 0, 10));
		}else if(item.title.equals("化学")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.huaxue), -1,
					0, 10));
		}else if(item.title.equals("生物")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.shengwu), -1,
					0, 10));
		}else if(item.title.equals("政治")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.zhengzhi), -1,
					0, 10));
		}else if(item.title.equals("历史")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.lishi), -1,
					0, 10));
		}else if(item.title.equals("地理")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.dili), -1,
					0, 10));
		}else if(item.title.equals("体育")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.tiyu), -1,
					0, 10));
		}else if(item.title.equals("音乐")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.yinyue), -1,
					0, 10));
		}else if(item.title.equals("美术")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.meishu), -1,
					0, 10));
		}else if(item.title.equals("微机")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.weiji), -1,
					0, 10));
		}else if(item.title.equals("自习")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.zixi), -1,
					0, 10));
		}else if(item.title.equals("其他")){
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.qita), -1,
					0, 10));
		}else{
			tv.setBackgroundDrawable(setViewRaduis(mContext.getResources().getColor(R.color.appmaincolor), -1,
					0, 10));
		}
	}

}
