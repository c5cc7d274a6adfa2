/*
 * Hosts the main tabbed screen. On creation it compares the stored ConfigInfo version with the
 * installed one and may offer a download. It then registers chat message and connection listeners,
 * tags the device for push delivery from the stored User, and stacks three fragments in one
 * container. Each tab is a ViewHolder pairing a CheckBox, a TextView and optionally a fragment;
 * checkholder always points at the selected holder, and simpleCheck moves the highlight colours
 * and fragment visibility from it to the tapped one. onDestroy removes the listeners and any
 * download receiver registered earlier.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ConfigInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.AddressBookFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.EaseConversationListFragment;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.MoreFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.DeviceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade.DownTask;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade.DownloadCompleteReceiver;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade.UpdateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade.UpgradeManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.ToastUtils;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity {

    @ViewInject(R.id.ck_message)
    private CheckBox ck_message;
    @ViewInject(R.id.ck_addressbook)
    private CheckBox ck_addressbook;
    @ViewInject(R.id.ck_school)
    private CheckBox ck_school;
    @ViewInject(R.id.ck_more)
    private CheckBox ck_more;

    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    @ViewInject(R.id.tv_addressbook)
    private TextView tv_addressbook;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    /**
     * Tab holders; checkholder aliases whichever of the other four is selected and starts as
     * msgholder. schoolholder gets only a TextView, so it must not be passed to simpleCheck, which
     * dereferences ck.
     */
    private ViewHolder msgholder, addressbookholder, schoolholder, moreholder, checkholder;

    private EaseConversationListFragment msgfg;
    private MoreFragement morefg;
    private AddressBookFragement addressfg;
    /**
     * Assigned only right before registration when the user accepts the upgrade in versionUpgrade;
     * onDestroy unregisters it only when it is non-null.
     */
    private DownloadCompleteReceiver mDownloadCompleteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        // Shows the update prompt only when the installed versionName differs from the stored
        // ConfigInfo.version by exact string comparison, so any difference triggers it, whether
        // the stored version is older or newer.
        upGrade();
        // Read from preferences and dereferenced below without a null check, so a stored User is a
        // precondition for opening this screen.
        User user = PreferenceUtils.getObject(this, User.class);
        //注册消息和连接状态的listener
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Both listeners are fields initialised before onCreate runs, and onDestroy removes the
        // same instances so the client stops calling into a finished activity.
        EMClient.getInstance().addConnectionListener(connectionListener);
        //极光推送
        JPushInterface.setLatestNotificationNumber(this, 1);
        // The alias is the user id; the callback ignores the result.
        JPushInterface.setAlias(this, user.id, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        // Each tag joins an id with a name, e.g. sid "12" and school "A" give "12A", and the Set
        // drops duplicates. The three student tags are added only when students is non-null, while
        // the user id and the fixed "student" tag are always added.
        Set<String> list = new HashSet<String>();
        if (user.students != null) {
            list.add(user.students.sid + user.students.school);
            list.add(user.students.cid + user.students.classes);
            list.add(user.students.gid + user.students.grade);
        }
        list.add(user.id);
        list.add("student");
        JPushInterface.setTags(this, list, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        // Builds the fragments and tab state after the listeners and push registration are in
        // place.
        init();
    }

    /**
     * 版本更新
     */
    private void versionUpgrade() {
        // Upgrade prompt that downloads through UpgradeManager and DownloadManager; configInfo is
        // final so the button listener can still read it when clicked.
        final ConfigInfo configInfo = PreferenceUtils.getObject(this, ConfigInfo.class);
        // 获取当前版本信息，判断版本对比
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(this);
        if (!packageInfo.versionName.equals(configInfo.version)) {
            // 不强制更新
            AlertDialog.Builder db = new AlertDialog.Builder(this)
                    .setTitle(R.string.upgrade)
                    .setMessage(configInfo.newinfo)
                    .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 下载apk
                            dialogInterface.dismiss();
                            // The download URI is the fixed server prefix plus version_path, and
                            // the title is the app name followed by the version, e.g. "App" and
                            // "1.2" give "App1.2".
                            long downloadId = UpgradeManager.updgrade(HomeActivity.this, Uri.parse("https://www.app-server.example/Public" + configInfo.version_path),
                                    HomeActivity.this.getString(R.string.app_name) + configInfo.version, configInfo.newinfo);
                            // The returned download id is given to the receiver, which is
                            // registered for ACTION_DOWNLOAD_COMPLETE so it can act on that
                            // download's completion.
                            mDownloadCompleteReceiver = new DownloadCompleteReceiver(downloadId);
                            registerReceiver(mDownloadCompleteReceiver,
                                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        }
                    })
                    .setNegativeButton(R.string.upgrade_ignore, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            db.create().show();
        }
    }

    /**
     * 版本号
     */
    private void upGrade() {
        final ConfigInfo configInfo = PreferenceUtils.getObject(this, ConfigInfo.class);
        // 获取当前版本信息，判断版本对比
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(this);
        if (!packageInfo.versionName.equals(configInfo.version)) {
            UpdateUtil.showAlertDialogChoose(this, "版本更新", "发现新版本，是否立即更新？", "以后再说", "立即更新",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This handler treats BUTTON_NEGATIVE as the update action and
                            // BUTTON_POSITIVE as a plain dismissal, so it has to match how
                            // UpdateUtil.showAlertDialogChoose assigns its two labels.
                            switch (which) {
                                case AlertDialog.BUTTON_NEGATIVE:
                                    // 立即更新
                                    dialog.dismiss();
                                    String url = "https://www.app-server.example/Public" + configInfo.version_path;
                                    // The URL is built first but checked before use, so an empty
                                    // or null version_path shows a toast and starts no download.
                                    if (TextUtils.isEmpty(configInfo.version_path)) {
                                        Toast.makeText(HomeActivity.this, "未发现下载地址", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    downAppFile(HomeActivity.this, url);
                                    break;
                                case AlertDialog.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private void downAppFile(Context context, String url) {
        // Passes a fixed directory path to DownTask, then starts the task with the URL as its only
        // argument.
        DownTask dt = new DownTask(context, "/yijiaoyu/apk/");
        dt.execute(url);
    }

    /**
     * 监听消息
     */
    EMMessageListener messageListener = new EMMessageListener() {

        // Passes each received message to the EaseUI notifier one at a time. The other callbacks
        // are empty, so command messages, receipts and message changes cause no action here.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                EaseUI.getInstance().getNotifier().onNewMsg(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };

    /**
     * 判断在线离线的监听
     */
    EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        // Posts to runOnUiThread so the toast and the switch to the login screen run on the UI
        // thread whatever thread delivers the callback.
        @Override
        public void onDisconnected(final int error) {
            //账号被移除或异地登陆
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the removed-account and other-device codes force a return to login; any
                    // other error code leaves this screen as it is.
                    if (error == EMError.USER_REMOVED) {
                        // 显示帐号已经被移除
                        ToastUtils.show(HomeActivity.this, "该账号已被后台移除，请重新登录");
                        // 退出登陆账号
                        startActivity(LoginActivity.class);
                        finish();
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // 显示帐号在其他设备登陆
                        ToastUtils.show(HomeActivity.this, "该账号在其他设备登录，请检测您的账号安全。现在需要您重新登录");
                        // 退出登陆账号
                        startActivity(LoginActivity.class);
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause so push tracking follows this screen's visibility.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        // unregisterReceiver throws for a receiver that was never registered, hence the null guard
        // on a field that is set only just before registration.
        if (mDownloadCompleteReceiver != null) unregisterReceiver(mDownloadCompleteReceiver);
    }

    private void init() {
        msgfg = new EaseConversationListFragment();
        morefg = new MoreFragement();
        addressfg = new AddressBookFragement();
        FragmentTransaction trascation = getSupportFragmentManager()
                .beginTransaction();
        // All three fragments are added to the same container once and afterwards only hidden or
        // shown, so their views and state survive tab switches; only msgfg starts visible.
        trascation.add(R.id.layout_main, msgfg);
        trascation.add(R.id.layout_main, morefg);
        trascation.add(R.id.layout_main, addressfg);
        trascation.hide(morefg);
        trascation.hide(addressfg);
        trascation.show(msgfg);
        trascation.commit();

        msgholder = new ViewHolder();
        addressbookholder = new ViewHolder();
        schoolholder = new ViewHolder();
        moreholder = new ViewHolder();

        // msgholder is the initial selection, and it is highlighted below to match the visible
        // fragment.
        checkholder = msgholder;
        msgholder.setTv(tv_message);
        msgholder.setCk(ck_message);
        msgholder.setFragement(msgfg);

        // The school tab gets only a text view, with no checkbox and no fragment.
        schoolholder.setTv(tv_school);
        addressbookholder.setTv(tv_addressbook);
        addressbookholder.setCk(ck_addressbook);
        addressbookholder.setFragement(addressfg);
        moreholder.setTv(tv_more);
        moreholder.setCk(ck_more);
        moreholder.setFragement(morefg);

        checkholder.ck.setChecked(true);
        checkholder.tv.setTextColor(getResources().getColor(R.color.pink));
    }

    /**
     * xUtils binds clicks on these ids to this method. commonback finishes the activity, and the
     * school tab only shows a toast.
     */
    @Event({R.id.commonback, R.id.layout_message, R.id.layout_addressbook, R.id.layout_school,
            R.id.layout_more})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message:
                simpleCheck(msgholder);
                break;
            case R.id.layout_addressbook:
                simpleCheck(addressbookholder);
                break;
            case R.id.layout_school:
                makeToast("暂未开放此功能");
                break;
            case R.id.layout_more:
                simpleCheck(moreholder);
                break;
            case R.id.commonback:
                finish();
                break;
        }
    }

    /**
     * Greys the current tab, highlights the tapped one, then swaps fragment visibility.
     * checkholder is updated last so it always names the tab just selected. Tapping the already
     * selected tab hides and reshows the same fragment, so it stays visible.
     */
    private void simpleCheck(ViewHolder holder) {
        checkholder.ck.setChecked(false);
        checkholder.tv.setTextColor(getResources().getColor(R.color.gray));

        holder.ck.setChecked(true);
        holder.tv.setTextColor(getResources().getColor(R.color.pink));
        // The fragment swap is skipped when either holder lacks a fragment, but the colours and
        // checkholder still change.
        if (holder.fragement != null && checkholder.fragement != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.hide(checkholder.fragement);
            transaction.hide(checkholder.fragement);
            transaction.show(holder.fragement);
            transaction.commit();
        }
        checkholder = holder;
    }

    /**
     * Groups one tab's checkbox, label and fragment so simpleCheck can treat every tab the same
     * way.
     */
    class ViewHolder {
        private CheckBox ck;
        private TextView tv;
        private ImageView img;
        private Fragment fragement;

        public Fragment getFragement() {
            return fragement;
        }

        public void setFragement(Fragment fragement) {
            this.fragement = fragement;
        }

        public CheckBox getCk() {
            return ck;

        }

        public void setCk(CheckBox ck) {
            this.ck = ck;
        }

        public TextView getTv() {
            return tv;
        }

        public void setTv(TextView tv) {
            this.tv = tv;
        }

        public ImageView getImg() {
            return img;
        }

        public void setImg(ImageView img) {
            this.img = img;
        }

        public ViewHolder(TextView tv, ImageView img) {
            super();
            this.tv = tv;
            this.img = img;
        }

        public ViewHolder() {
            super();
        }
    }

    /**
     * Runs the default back handling first, then calls AppUtils.startHome.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.startHome(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the back key every activity tracked by AppManager is finished, and returning
            // false skips the superclass handling for this key event.
            AppManager.getAppManager().finishAllActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
