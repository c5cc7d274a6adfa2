package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.ReadFragment;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.UnReadFragment;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.FragmentUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReadActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.read)
    private TextView read;
    @ViewInject(R.id.unread)
    private TextView unread;
    @ViewInject(R.id.commonback)
    private LinearLayout back;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.read_line)
    private View vRead;
    @ViewInject(R.id.unread_line)
    private View vUnRead;
    private String nid;
    private ReadFragment readFragment;
    private UnReadFragment unReadFragment;
    private FragmentManager mManager;
    private String check;
    private String uncheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        x.view().inject(this);
        nid = getIntent().getStringExtra("nid");
        check = getIntent().getStringExtra("read");
        uncheck = getIntent().getStringExtra("unread");
        init();
        mManager = getSupportFragmentManager();
        setTabSelection(0);
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        read.setTextColor(getResources().getColor(R.color.text_color_gray));
        unread.setTextColor(getResources().getColor(R.color.text_color_gray));
        vRead.setVisibility(View.INVISIBLE);
        vUnRead.setVisibility(View.INVISIBLE);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (readFragment != null) {
            transaction.hide(readFragment);
        }
        if (unReadFragment != null) {
            transaction.hide(unReadFragment);
        }

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示已读，1表示未读。
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = mManager.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                FragmentUtil.turnToFragment(getSupportFragmentManager(), R.id.fragment_container, ReadFragment.class, null, false);

                vRead.setVisibility(View.VISIBLE);
                read.setTextColor(getResources().getColor(R.color.text_color_black));
                vUnRead.setVisibility(View.INVISIBLE);
                unread.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case 1:
                FragmentUtil.turnToFragment(getSupportFragmentManager(), R.id.fragment_container, UnReadFragment.class, null, false);

                vRead.setVisibility(View.INVISIBLE);
                read.setTextColor(getResources().getColor(R.color.text_color_gray));
                vUnRead.setVisibility(View.VISIBLE);
                unread.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
        }
    }

    public String getNid() {
        return this.nid;
    }

    private void init() {
        title.setText("阅读情况");
        read.setOnClickListener(this);
        read.setText("已读(" + check + ")");
        unread.setText("未读(" + uncheck + ")");
        unread.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.read:
                setTabSelection(0);
                break;
            case R.id.unread:
                setTabSelection(1);
                break;
            case R.id.commonback:
                finishActivity();
                break;
        }
    }

}
