/*
 * Shows collected images grouped into rows, one row per group, labelled with the formatted time of
 * the group's first item and holding a grid of that group's images. The public guanli flag decides
 * what a grid tap does. When false, the tap opens ViewImageActivity on all of the group's image
 * URLs, starting at the tapped one. When true, it flips the tapped item's check flag and refreshes
 * that row's grid. The check flags live in the nested lists themselves, and getList returns that
 * same list object, current selections included.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.MyGridView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ViewImageActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<List<Collect>> list;
	/**
	 * Read at tap time rather than bind time, so switching manage mode changes tap behaviour
	 * without rebinding rows.
	 */
	public boolean guanli=false;
	private int num=0;
	public CollectAdapter(Context context,List<List<Collect>> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	
	public boolean isGuanli() {
		return guanli;
	}

	public void setGuanli(boolean guanli) {
		this.guanli = guanli;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holer holer;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_collect, null);
			holer=new Holer(convertView);
			convertView.setTag(holer);
		}else{
			holer=(Holer) convertView.getTag();
		}
		if(list.size()>0){
			holer.setData(position);
		}
		return convertView;
	}

	class Holer{
		
		private TextView time;
		private MyGridView gv;
		private CollectGridviewAdapter adapter;
		public Holer (View convertView){
			time=(TextView) convertView.findViewById(R.id.collect_time);
			gv=(MyGridView) convertView.findViewById(R.id.item_collect_gv);
		}
		
		public void setData(int position){
			time.setText(DateUtil.getDateToString(list.get(position).get(0).time));
			// A fresh grid adapter is made on every bind and kept in the holder, so a manage-mode
			// tap can refresh this same grid through setData.
			adapter =new CollectGridviewAdapter(context, list.get(position), R.layout.item_collect_gv_item);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new mycilck(position));
		}
		
		class mycilck implements AdapterView.OnItemClickListener{
			
			private int position;
			public mycilck(int position){
				this.position=position;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int myposition, long id) {
				if(!guanli){
					Intent in=new Intent(context, ViewImageActivity.class);
					List<String> li=new ArrayList<String>();
					// Each stored path is appended to the fixed Public URL prefix in group order,
					// so extra_index (the tapped cell) points at the matching image.
					for(int i=0;i<list.get(position).size();i++){
						li.add("http://www.campus-app.example/Public"+list.get(position).get(i).path);
					}
					in.putStringArrayListExtra("extra_data",(ArrayList<String>) li);
					in.putExtra("extra_index",myposition);
					context.startActivity(in);
				}else{
					// myposition indexes items inside the group and position indexes the group.
					// Both branches hand setData the same list, which now holds the flipped flag.
					if(list.get(position).get(myposition).check){
						list.get(position).get(myposition).check=false;
						adapter.setData( list.get(position));
					}else{
						list.get(position).get(myposition).check=true;
						adapter.setData(list.get(position));
					}
				}
				
			}
			
		}
	}

	public List<List<Collect>> getList() {
		return list;
	}
	
}
