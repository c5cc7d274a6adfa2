/*
 * Fills notice list rows: each Notice's title, content and formatted time go into text fields, its
 * type picks one of three icons, its status toggles the isread marker, and up to three of its
 * images are loaded as thumbnails. Each thumbnail gets a click listener that opens
 * ViewImageActivity with every image of that notice and the index of the tapped thumbnail, so the
 * viewer starts on the picture that was tapped. The listeners keep only the row position and look
 * the notice up in mDatas when clicked, so they read the data list as it stands at click time.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Notice;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ViewImageActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends CommonAdapter<Notice> {

    public NoticeAdapter(Context context, List<Notice> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * type and status are compared with equals called on the field, so both must be non-null; a
     * type other than the three known values sets no icon background here.
     */
    @Override
    public void convert(ViewHolder helper, Notice item, int position) {
        helper.setText(R.id.item_notice_content, item.content);
        helper.setText(R.id.item_notice_title, item.title);
        helper.setText(R.id.item_notice_time, DateUtil.getDateToString(item.time));
        if (item.type.equals("school")) {
            helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.school_img);
        } else if (item.type.equals("grade")) {
            helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.grade_img);
        } else if (item.type.equals("class")) {
            helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.class_img);
        }

        // Status "0" shows the isread marker; any other value makes it INVISIBLE rather than GONE,
        // so the row keeps the marker's space either way.
        if (item.status.equals("0")) {
            helper.getView(R.id.item_notice_isread).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.item_notice_isread).setVisibility(View.INVISIBLE);
        }

        ImageView img1 = helper.getView(R.id.item_notice_img1);
        ImageView img2 = helper.getView(R.id.item_notice_img2);
        ImageView img3 = helper.getView(R.id.item_notice_img3);
        LinearLayout ll = helper.getView(R.id.notice_imgs);
        // The thumbnail strip is GONE when img is null or empty; otherwise the nested size checks
        // show one slot per image and hide the rest, e.g. two images make img1 and img2 visible
        // and img3 INVISIBLE. Images past the third get no thumbnail but still reach the viewer
        // through the listeners.
        if (item.img!=null) {
            ll.setVisibility(View.VISIBLE);
            if (item.img.size() > 0) {
                img1.setVisibility(View.VISIBLE);
                img1.setOnClickListener(new myClick(position));
                // Each path is appended to a fixed server prefix and loaded with the display
                // options from application.
                ImageLoader.getInstance().displayImage("http://www.campus-service.example/Public" + item.img.get(0).path, img1, application.getOptions());
                if (item.img.size() > 1) {
                    img2.setVisibility(View.VISIBLE);
                    img2.setOnClickListener(new myClick1(position));
                    ImageLoader.getInstance().displayImage("http://www.campus-service.example/Public" + item.img.get(1).path, img2, application.getOptions());
                    if (item.img.size() > 2) {
                        img3.setVisibility(View.VISIBLE);
                        img3.setOnClickListener(new myClick2(position));
                        ImageLoader.getInstance().displayImage("http://www.campus-service.example/Public" + item.img.get(2).path, img3, application.getOptions());
                    } else {
                        img3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                }
            } else {
                ll.setVisibility(View.GONE);
            }
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the viewer at index 0; myClick1 and myClick2 differ only in starting at 1 and 2. The
     * URL list is rebuilt on each click from mDatas.get(position), using the same prefix as the
     * thumbnails.
     */
    class myClick implements View.OnClickListener {

        private int position;

        public myClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 0);
            ArrayList<String> imglist = new ArrayList<>();
            // Collects every image of the notice, not only the three shown, so a notice with five
            // images passes five URLs and the viewer can page past the thumbnails.
            for (int i = 0; i < mDatas.get(position).img.size(); i++) {
                String imgpath = "http://www.campus-service.example/Public" + mDatas.get(position).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);
            mContext.startActivity(intent);
        }
    }

    class myClick1 implements View.OnClickListener {

        private int index;

        public myClick1(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 1);
            ArrayList<String> imglist = new ArrayList<>();
            for (int i = 0; i < mDatas.get(index).img.size(); i++) {
                String imgpath = "http://www.campus-service.example/Public" + mDatas.get(index).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);
            mContext.startActivity(intent);
        }
    }

    class myClick2 implements View.OnClickListener {

        private int index;

        public myClick2(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 2);
            ArrayList<String> imglist = new ArrayList<>();
            for (int i = 0; i < mDatas.get(index).img.size(); i++) {
                String imgpath = "http://www.campus-service.example/Public" + mDatas.get(index).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);
            mContext.startActivity(intent);
        }
    }

}
