/*
 * Shows each linked child with name, school plus class and a review marker, and wires the delete
 * button. A click lets deleteChild read the child and its id from mDatas, then removes the row
 * locally and redraws while the POST runs in the background with the stored user's id. On failure
 * the captured child is put back near its old index. On success the server's info text is shown
 * only when the reply has status 1 and non-null data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Students;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FQQListView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * Rows of a parent's linked children. Each row's delete button drops the child from the list and
 * asks the server to unlink it; the row comes back, with a message, when that request fails.
 */
public class ChildGroupAdapter extends CommonAdapter<Students>{

	public ChildGroupAdapter(Context context, List<Students> datas,
			int itemLayoutId, FQQListView listview) {
		super(context, datas, itemLayoutId, listview);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(ViewHolder helper, Students item, final int position) {
		helper.setText(R.id.item_child_name, item.name);
		// School and class are joined with no separator between them.
		helper.setText(R.id.item_child_class, item.school+item.classes);
		// Only a status of exactly "2" shows the marker. INVISIBLE rather than GONE keeps the
		// row's layout the same either way, and both branches set visibility so a reused row never
		// keeps the previous child's state.
		if(item.status.equals("2")){
			helper.getView(R.id.item_child_shenhe).setVisibility(View.VISIBLE);
		}else{
			helper.getView(R.id.item_child_shenhe).setVisibility(View.INVISIBLE);
		}
		
		helper.getView(R.id.delete).setOnClickListener(new myclick(position));
	}
	
	//删除子女
	private void deleteChild(final int position){
		// The child is captured here, before the click handler removes it from mDatas, so the
		// failure callback still has it to restore.
		final Students child=mDatas.get(position);
		RequestParams params=new RequestParams();
		User user=PreferenceUtils.getObject(mContext, User.class);
		params.add("uid",user.id);
		params.add("student",mDatas.get(position).id);
		AsyncHttpClient client=new AsyncHttpClient();
		client.post("http://www.campus-app.example/api_default.php/User/userremovestudents",params,new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Clamping keeps the index valid if the list shrank meanwhile: with position 3 and
				// only 2 rows left, the child is appended at index 2.
				mDatas.add(Math.min(position, mDatas.size()), child);
				notifyDataSetChanged();
				Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson=new Gson();	
		        JsonPersonalHeader jsonheader = gson.fromJson(new String(responseBody), JsonPersonalHeader.class);
				if (jsonheader.status == 1) {
					if(jsonheader.data!=null){
						Toast.makeText(mContext, jsonheader.info, Toast.LENGTH_SHORT).show();
	                }
				}
			}});
	}

	class myclick implements View.OnClickListener{

		private int position;
		public myclick (int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// deleteChild must run before the removal, because it reads mDatas.get(position)
			// synchronously for the child and its id.
			deleteChild(position);
			mDatas.remove(position);
			ChildGroupAdapter.this.notifyDataSetChanged();
			listview.turnToNormal();
		}
		
	}
}
