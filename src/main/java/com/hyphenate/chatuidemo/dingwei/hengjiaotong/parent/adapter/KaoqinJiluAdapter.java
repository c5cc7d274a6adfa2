/*
 * Binds attendance records: title, day, time, name, card number and class text, plus a photo
 * loaded from the Public prefix and the record's img value. One set of image options is built in
 * the constructor and shared by every row.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.KaoqinJiluInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class KaoqinJiluAdapter extends CommonAdapter<KaoqinJiluInfo> {

	private DisplayImageOptions options;
	
	
	public KaoqinJiluAdapter(Context context, List<KaoqinJiluInfo> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
		// While loading, on an empty URI or on failure the view shows img_empty.
		// resetViewBeforeLoading clears a reused view first, so it does not briefly show another
		// record's photo. Only disk caching is requested.
		options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_empty).showImageForEmptyUri(R.drawable.img_empty).showImageOnFail(R.drawable.img_empty)
		.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public void convert(ViewHolder helper, KaoqinJiluInfo item, int position) {
		helper.setText(R.id.date, item.title);
		helper.setText(R.id.week, item.day);
		helper.setText(R.id.time, item.time);
		helper.setText(R.id.name, item.name);
		helper.setText(R.id.card, "卡号："+item.number);
		helper.setText(R.id.class_name, "班级："+item.classes);
		ImageView img=helper.getView(R.id.img);
		ImageLoader.getInstance().displayImage("http://www.campus-app.example/Public"+item.img, img, options);
	}

}
