/*
 * Binds a list of items to ListView rows through one row layout. getView asks ViewHolder for a
 * recycled or newly inflated row, then passes it with the item at that position to the subclass's
 * convert, which fills it in. The adapter reads mDatas directly, so the list's size is the row
 * count and positions double as item ids; addAll refills that same list in place and then notifies
 * the view. The application is cast from the context's application context at construction, so the
 * context must belong to a JiaXiaoTongApplication or the constructor throws ClassCastException.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FQQListView;

import java.util.List;

/**
 * A list adapter over one row layout; subclasses fill each row in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> mDatas;
    public int mItemLayoutId;
    public FQQListView listview;
    public JiaXiaoTongApplication application;

    /**
     * mDatas keeps the caller's list by reference, so changes the caller makes to it show up as
     * rows after the next notifyDataSetChanged.
     */
    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.application = (JiaXiaoTongApplication) context.getApplicationContext();
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId, FQQListView listview) {
        this(context, datas, itemLayoutId);
        this.listview = listview;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /** Shows exactly the rows of the given list (the held list may already be that list's copy). */
    public void addAll(List<T> list) {
        // If list is mDatas itself, clearing first would empty both lists before the copy, so in
        // that case the method only notifies.
        if (list != mDatas) {
            mDatas.clear();
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** A rounded rectangle filled with fillColor and edged with strokeColor. */
    public GradientDrawable setViewRaduis(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
