/*
 * Binds each Teacher to an address-book row with avatar, name and role, plus a chat button that
 * opens ChatActivity for that teacher. CommonAdapter calls convert for each row, and the listener
 * built there captures the item. On click it combines the teacher's huanxin_id, avatar and name
 * with the signed-in user's Personal and User data from preferences to fill the chat intent.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Teacher;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AddressBookTeacherAdapter extends CommonAdapter<Teacher> {
    public DisplayImageOptions options;

    public AddressBookTeacherAdapter(Context context, List<Teacher> datas, int item_addressbook_teacher) {
        super(context, datas, item_addressbook_teacher);
    }

    @Override
    public void convert(ViewHolder helper, Teacher item, int position) {
        // Rebuilt on each bind; the default head image covers loading, an empty URL and load
        // failures.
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

        ChamferImageView img = helper.getView(R.id.teacher_head);
        // Avatar paths are relative and are joined to the Public base URL.
        ImageLoader.getInstance().displayImage("http://www.parent-app.example/Public" + item.img, img, options);
        helper.setText(R.id.teacher_name, item.teacher);
        // The role string fills the teacher_jiesao view.
        helper.setText(R.id.teacher_jiesao, item.role);
        // A new listener on each bind means a recycled row opens chat with the teacher it now
        // shows.
        helper.getView(R.id.tc_chat).setOnClickListener(new myclick(position, item));
    }

    class myclick implements View.OnClickListener {

        private int position;
        private Teacher tc;

        public myclick(int position, Teacher tc) {
            this.position = position;
            this.tc = tc;
        }

        @Override
        public void onClick(View v) {
            // Personal supplies own avatar, student name and role; User supplies own huanxin_id.
            Personal user = PreferenceUtils.getObject(mContext, Personal.class);
            User me = PreferenceUtils.getObject(mContext, User.class);
            Intent in = new Intent(mContext, ChatActivity.class);
            in.putExtra("chatType", 1);
            in.putExtra("userId", tc.huanxin_id); //对方的huanxin_id
            in.putExtra("otherId", tc.huanxin_id);
            in.putExtra("mineId",me.huanxin_id);
            in.putExtra("otherHead", "http://www.parent-app.example/Public" + tc.img);
            // The teacher field, also shown as the row's name, becomes the peer's nickname in
            // chat.
            in.putExtra("otherNickname", tc.teacher);
            in.putExtra("userHead", "http://www.parent-app.example/Public" + user.img);
            // Own nickname is the student's name, then 的, then the role.
            in.putExtra("userNickname", user.students.name + "的" + user.role);
            mContext.startActivity(in);
        }
    }
}
