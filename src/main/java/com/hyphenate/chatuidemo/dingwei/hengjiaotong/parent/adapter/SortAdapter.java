/*
 * Backs an alphabetically grouped contact list: each SortModel row shows a letter header, name,
 * avatar, phone and friend-action buttons. A header appears only on the first row of each letter,
 * found by comparing a row's position with the first position sharing its uppercase initial, so
 * the list must already be sorted by sort letters. The buttons post a friend request or reply,
 * show a loading dialog while waiting, then call getData, which reloads the contact list, re-sorts
 * it with PinyinComparator and redraws. The adapter holds the caller's list by reference, and
 * getData clears and refills that same list.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ClassGroup;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonClassGroupHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.model.SortModel;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FYuanTikuDialog;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.PinyinComparator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 *具体的字母排序的实现
 *
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Holds the caller's list itself, not a copy; it must be non-null before getCount is called.
	 */
	private List<SortModel> list = null;
	private Context mContext;

	/**
	 * Swaps in a new list reference and redraws; later reloads in getData then clear and refill
	 * this new list.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	private LayoutInflater inflater;
	public View getView(final int position, View view, ViewGroup parent) {

		final SortModel mContent = list.get(position);
		final ViewHolder viewHolder;
		// A fresh row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_class_group, null);
			viewHolder = new ViewHolder(view, mContext);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// 根据position获取分类的首字母的int 类型
		int section = getSectionForPosition(position);

		// Example with sort letters Anna, Alex, Bob: position 1 maps to section 65 ('A'), whose
		// first position is 0, so its header is hidden, while positions 0 and 2 each start a
		// letter and show A and B.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters().substring(0,1).toUpperCase());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// Built anew on every getView call, unlike the shared options the other adapters take from
		// application.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default)					// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_default)						// 设置图片加载/解码过程中错误时候显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();											//构建完成

		viewHolder.tvname.setText(this.list.get(position).getUsername());
		ImageLoader.getInstance().displayImage("http://www.campus-service.example/Public"+list.get(position).img,viewHolder.img,options);
		viewHolder.phone.setText(list.get(position).tel);
		// friend drives the buttons: -1 or 0 show the add label with cancel hidden, 2 shows the
		// agree label plus cancel, 1 hides both, and 3 shows the waiting label alone.
		if (list.get(position).friend==-1||list.get(position).friend==0) {
			viewHolder.sure.setText("加好友");
			viewHolder.cancel.setVisibility(View.GONE);
			viewHolder.sure.setVisibility(View.VISIBLE);
		}else if (list.get(position).friend==2) {
			viewHolder.sure.setText("同意");
			viewHolder.sure.setVisibility(View.VISIBLE);
			viewHolder.cancel.setVisibility(View.VISIBLE);
		}
         else   if (list.get(position).friend==1){
            viewHolder.sure.setVisibility(View.GONE);
            viewHolder.cancel.setVisibility(View.GONE);
        }
          else   if (list.get(position).friend==3){
                viewHolder.sure.setText("等待对方验证");
                viewHolder.sure.setVisibility(View.VISIBLE);
                viewHolder.cancel.setVisibility(View.GONE);
            }
		// The click branches on the button's current text, so these literals must match the labels
		// set above; the waiting label matches neither branch and does nothing.
		viewHolder.sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (viewHolder.sure.getText().toString().equals("加好友")){
					addFriend(position);
				} else  if (viewHolder.sure.getText().toString().equals("同意")){
					sureFriend(position,1);
				}
			}
		});

		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel sends pic -1 through the same call that accepts with 1.
				sureFriend(position,-1);
			}
		});
		return view;

	}
	/**
	 * Reloads the contact list for the logged-in user: on status 1 with non-null data it flattens
	 * the nested data lists into SortModels, sorts them with PinyinComparator and redraws. Any
	 * other status or null data leaves the list as it was; a network failure only shows a toast.
	 */
	private void getData() {
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(mContext,User.class).id);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.campus-service.example/api_default.php/comm/classcomm", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Gson g = new Gson();
				JsonClassGroupHeader header = g.fromJson(new String(bytes), JsonClassGroupHeader.class);
				if (header.status==1){
					if (header.data!=null){
						list.clear();
						for (int k=0;k<header.data.size();k++ ){
							for (int j =0;j<header.data.get(k).size();j++) {
								ClassGroup c = header.data.get(k).get(j);
								SortModel m = new SortModel(c.cid,c.id, c.friend, c.cid,
										c.tel, c.img, c.username);
								list.add(m);
							}
						}
						PinyinComparator pinyinComparator = new PinyinComparator();
						Collections.sort(list, pinyinComparator);
						notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(mContext,"网络异常，请重试",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Answers a pending request from the row's user: uid is that user and fid the logged-in one,
	 * the reverse of addFriend, and pic carries 1 to accept or -1 to decline. Success toasts the
	 * server's info message and reloads via getData; failure only closes the dialog.
	 */
	private void sureFriend(final int position, int pic) {
		final FYuanTikuDialog dialog = new FYuanTikuDialog(mContext, R.style.DialogStyle, "正在加载");
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid",list.get(position).id);
		p.add("fid", PreferenceUtils.getObject(mContext,User.class).id);
		p.add("pic",pic+"");
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.campus-service.example/api_default.php/comm/controlcomm", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonCommonHeader header = g.fromJson(new String(bytes),JsonCommonHeader.class);
				Toast.makeText(mContext,header.info,Toast.LENGTH_SHORT).show();
				getData();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Sends a request from the logged-in user (uid) to the row's user (fid), then toasts the reply
	 * and reloads through getData so every row is redrawn from fresh data.
	 */
	private void addFriend(final int position) {
		final FYuanTikuDialog dialog = new FYuanTikuDialog(mContext, R.style.DialogStyle, "正在加载");
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid",PreferenceUtils.getObject(mContext,User.class).id);
		p.add("fid", list.get(position).id);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.campus-service.example/api_default.php/comm/addcomm", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonCommonHeader header = g.fromJson(new String(bytes),JsonCommonHeader.class);
				Toast.makeText(mContext,header.info,Toast.LENGTH_SHORT).show();
				getData();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ASCII值
	 */
	public int getSectionForPosition(int position) {
		// Returns the uppercase first char of the sort letters as its int code, e.g. 'b' gives 66;
		// an empty sort string throws.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}


	public String getSection(int position) {
		return list.get(position).getSortLetters().toUpperCase();
	}
	
	/**
	 * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each header check in getView can cost a full pass over the
		// list; returns -1 when no row starts with that character.
		for (int i = 0; i < getCount(); i++) {
         String sortStr = list.get(i).getSortLetters();
         char firstChar = sortStr.toUpperCase().charAt(0);
         if (firstChar == section) {
        		return i;
			}
		}
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims, then takes the first char, e.g. "  zhao" gives "Z" and "3d" gives "#"; a blank
		// string throws on substring.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvname;
		ChamferImageView img;
		TextView phone;
		TextView sure;
		TextView cancel;
        Context contexts;
		public ViewHolder(View v, Context context) {
         tvLetter = (TextView)v.findViewById(R.id.sortter);
			tvname = (TextView)v.findViewById(R.id.class_group_name);
			img = (ChamferImageView)v.findViewById(R.id.class_group_img);
			phone = (TextView)v.findViewById(R.id.class_group_phone);
			sure = (TextView)v.findViewById(R.id.btn_sure);
			cancel = (TextView)v.findViewById(R.id.btn_cancel);
            contexts = context;
		}
	}
}
