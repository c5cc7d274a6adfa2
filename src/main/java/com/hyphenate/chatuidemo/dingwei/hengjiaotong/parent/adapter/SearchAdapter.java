/*
 * Fills a search result row with the user's avatar and username: the item's img path is appended
 * to a fixed server prefix and loaded into a ChamferImageView with the display options from
 * application.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.SearchInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends CommonAdapter<SearchInfo> {

    public SearchAdapter(Context context, List<SearchInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * The image goes through the ImageLoader singleton, which loads it in the background, so the
     * row is bound before the picture arrives.
     */
    @Override
    public void convert(ViewHolder helper, SearchInfo item,int positon) {
        ChamferImageView img = helper.getView(R.id.search_img);
        ImageLoader.getInstance().displayImage("http://www.campus-service.example/Public" + item.img, img, application.getOptions());
        helper.setText(R.id.search_name,item.username);
    }
}
