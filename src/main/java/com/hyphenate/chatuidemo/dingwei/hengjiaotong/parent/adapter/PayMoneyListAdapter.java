/*
 * Fills a payment list row with the item's title, a label built from the money field with a
 * currency-unit suffix, and a paid marker whose visibility follows is_recharge.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.PayMoney;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class PayMoneyListAdapter extends CommonAdapter<PayMoney>
{
    public PayMoneyListAdapter(Context context, List<PayMoney> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, PayMoney item,int positon) {
        ImageView is_pay = helper.getView(R.id.pay_is_pay);
        helper.setText(R.id.pay_title, item.title);
        helper.setText(R.id.pay_content, "缴费金额: "+item.money+"元");
        // is_recharge 0 hides the marker with GONE, freeing its space; any other value, for
        // example 1, shows it.
        if (item.is_recharge ==0){
            is_pay.setVisibility(View.GONE);
        }else {
            is_pay.setVisibility(View.VISIBLE);
        }
    }
}
