/*
 * Shows one payment item that arrives in the intent under the key "data" as a serialized PayMoney.
 * It displays the item's title, its amount with a currency suffix, and a paid or unpaid label. No
 * request is made; everything shown comes from the intent.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.PayMoney;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 缴费详情
 */
public class PaymoneyDeatilActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.paydetail_title)
    private TextView pay_title;

    @ViewInject(R.id.paydetail_money)
    private TextView money;

    @ViewInject(R.id.paydetail_state)
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymoney_detail);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("缴费详情");
        PayMoney data = (PayMoney) getIntent().getSerializableExtra("data");
        pay_title.setText(data.title);
        // The amount string is shown as received: "50" becomes the label prefix, then 50, then the
        // currency unit.
        money.setText("缴费金额: " + data.money + "元");
        // Only an is_recharge of 0 counts as unpaid; any other value, such as 1 or 2, shows the
        // paid label.
        if (data.is_recharge == 0) {
            state.setText("未缴费");
        } else {
            state.setText("已缴费");
        }
    }

    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }
}
