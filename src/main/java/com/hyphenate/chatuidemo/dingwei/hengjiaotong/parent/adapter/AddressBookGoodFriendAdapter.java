/*
 * Binds each GoodFriend to an address-book row showing avatar and name, with a chat button that
 * starts ChatActivity for that friend. CommonAdapter supplies the list and context and calls
 * convert for each row. The click listener captures the row's item, so the intent carries that
 * friend's huanxin_id, avatar and username next to the signed-in user's data read from
 * preferences. A second listener type removes a row through deleteGF.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.GoodFriend;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AddressBookGoodFriendAdapter extends CommonAdapter<GoodFriend> {
    public DisplayImageOptions options;

    public AddressBookGoodFriendAdapter(Context context, List<GoodFriend> datas, int item_addressbook_goodfriend) {
        super(context, datas, item_addressbook_goodfriend);
    }

    @Override
    public void convert(ViewHolder helper, GoodFriend item, int position) {
        // The options are rebuilt on every row bind, with the default head as placeholder for
        // loading, an empty URL and failures.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.head_default) // resource or drawable
                .showImageOnFail(R.drawable.head_default) // resource or drawable
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        ChamferImageView img = helper.getView(R.id.gf_head);
        // Server avatar paths are relative and are joined to the Public base URL.
        ImageLoader.getInstance().displayImage("http://www.parent-app.example/Public" + item.img, img, options);
        helper.setText(R.id.gf_name, item.username);
        // A fresh listener on each bind keeps the button tied to the item this recycled row now
        // shows.
        helper.getView(R.id.gf_chat).setOnClickListener(new myclick(position, item));
    }

    //点击删除好友
    private void deleteGF(int position) {
        // Removing shifts later items down one index; notifyDataSetChanged rebinds the rows so new
        // listeners pick up the updated positions.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    class myclick implements View.OnClickListener {

        private int position;
        private GoodFriend gf;

        public myclick(int position, GoodFriend gf) {
            this.position = position;
            this.gf = gf;
        }

        @Override
        public void onClick(View v) {
            // Own data come from preferences: Personal gives avatar, student name and role, and
            // User gives the own huanxin_id for mineId.
            Personal user = PreferenceUtils.getObject(mContext, Personal.class);
            User me = PreferenceUtils.getObject(mContext, User.class);
            Intent in = new Intent(mContext, ChatActivity.class);
            // userId and otherId both carry the friend's huanxin_id, with chatType 1 as in the
            // teacher screens.
            in.putExtra("userId", gf.huanxin_id);
            in.putExtra("chatType", 1);
            in.putExtra("otherHead", "http://www.parent-app.example/Public" + gf.img);
            in.putExtra("otherId", gf.huanxin_id);
            in.putExtra("mineId",me.huanxin_id);
            in.putExtra("otherNickname", gf.username);
            in.putExtra("userHead", "http://www.parent-app.example/Public" + user.img);
            // Own display name is the student's name, then 的, then the role.
            in.putExtra("userNickname", user.students.name + "的" + user.role);
            mContext.startActivity(in);
        }
    }

    class myclick1 implements View.OnClickListener {

        private int position;

        public myclick1(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Deletes the row at the position captured when this listener was built.
            deleteGF(position);
        }
    }

}
