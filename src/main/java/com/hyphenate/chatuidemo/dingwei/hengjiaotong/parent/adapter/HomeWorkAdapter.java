/*
 * Binds homework rows with title, content, author and formatted time, a marker shown unless status
 * is 1, and a strip of up to three thumbnails. Thumbnail URLs are the Public prefix plus each
 * image's img_path, loaded with the display options from the inherited application object. Each
 * thumbnail's listener records the row position. On click it rebuilds that row's full URL list
 * from mDatas and opens ViewImageActivity at index 0, 1 or 2 for the first, second or third
 * thumbnail.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HomeWork;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ViewImageActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAdapter extends CommonAdapter<HomeWork> {

	public HomeWorkAdapter(Context context, List<HomeWork> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, HomeWork item, int position) {
		LinearLayout imgs=helper.getView(R.id.imgs);
		ImageView img1=helper.getView(R.id.item_homework_img1);
		ImageView img2=helper.getView(R.id.item_homework_img2);
		ImageView img3=helper.getView(R.id.item_homework_img3);
		ImageView isRead=helper.getView(R.id.home_isread);
		// Both branches set visibility so a reused row never keeps the previous item's marker
		// state.
		if(item.status==1){
			isRead.setVisibility(View.INVISIBLE);
		}else{
			isRead.setVisibility(View.VISIBLE);
		}
		helper.setText(R.id.item_homework_title, item.title);
		helper.setText(R.id.item_homework_content,item.content);
		helper.setText(R.id.item_homework_time, item.name+" "+DateUtil.getDateToString(item.time));
		// Example: two images show the strip, load the first two thumbnails and hide the third. No
		// images, or a null list, hide the whole strip with GONE.
		if(item.img!=null&&item.img.size()>0){
			imgs.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.campus-app.example/Public"+item.img.get(0).img_path, img1, application.getOptions());
			img1.setOnClickListener(new myClick(position));
			if(item.img.size()>1){
				img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://www.campus-app.example/Public"+item.img.get(1).img_path, img2, application.getOptions());
				img2.setOnClickListener(new myClick1(position));
				if(item.img.size()>2){
					img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.campus-app.example/Public"+item.img.get(2).img_path, img3, application.getOptions());
					img3.setOnClickListener(new myClick2(position));
				}else{
					// INVISIBLE keeps the third slot's space in the strip instead of collapsing
					// it.
					img3.setVisibility(View.INVISIBLE);
				}
			}else{
				img2.setVisibility(View.INVISIBLE);
				img3.setVisibility(View.INVISIBLE);
			}
		}else{
			imgs.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the viewer at the first image. The list is read from mDatas at click time, so it
	 * reflects that row's images as they are then.
	 */
	class myClick implements View.OnClickListener{

		private int position;
		public myClick (int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index",0);
			ArrayList<String> imglist=new ArrayList<String>();
			// All of the row's images go into the list, not only the three shown, so the viewer
			// can page past the third.
			for(int i=0;i<mDatas.get(position).img.size();i++){
				String imgpath="http://www.campus-app.example/Public"+mDatas.get(position).img.get(i).img_path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Same as myClick, but the viewer starts at the second image.
	 */
	class myClick1 implements View.OnClickListener{

		private int  index;
		public myClick1(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index",1);
			ArrayList<String> imglist=new ArrayList<String>();
			for(int i=0;i<mDatas.get(index).img.size();i++){
				String imgpath="http://www.campus-app.example/Public"+mDatas.get(index).img.get(i).img_path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Same as myClick, but the viewer starts at the third image.
	 */
	class myClick2 implements View.OnClickListener{

		private int  index;
		public myClick2(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index",2);
			ArrayList<String> imglist=new ArrayList<String>();
			for(int i=0;i<mDatas.get(index).img.size();i++){
				String imgpath="http://www.campus-app.example/Public"+mDatas.get(index).img.get(i).img_path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}
	}
}
