/*
 * Renders grid cells for one group of collected images. Each cell loads its image from the Public
 * URL prefix plus the item's path and shows a check marker while the item's check flag is true.
 * setData swaps in a list and redraws, which is how the collect list refreshes checks after a
 * manage-mode tap.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectGridviewAdapter extends CommonAdapter<Collect> {

	public CollectGridviewAdapter(Context context, List<Collect> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	
	public void setData(List<Collect> list){
		this.mDatas=list;
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(ViewHolder helper, Collect item, int position) {
		ImageView img=helper.getView(R.id.collect_img);
		// Options are rebuilt for every cell. An empty URI or a failed load shows img_empty, and
		// RGB_565 uses half the per-pixel memory of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_empty).showImageOnFail(R.drawable.img_empty)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
		.cacheInMemory(true)
		.considerExifParams(true)
		.build();
		ImageLoader.getInstance().displayImage("http://www.campus-app.example/Public"+item.path, img, options);
		if(item.check){
			helper.getView(R.id.is_check).setVisibility(View.VISIBLE);
		}else{
			helper.getView(R.id.is_check).setVisibility(View.INVISIBLE);
		}
	}

}
