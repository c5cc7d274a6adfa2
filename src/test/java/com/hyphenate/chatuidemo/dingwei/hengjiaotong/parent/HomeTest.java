/*
 * Exercises the home screen: tab switching, push alias and tags, the More tab's links, the upgrade
 * dialog after the splash stores the config, the message tab's latest items, and chats through
 * EMClient that show up as conversations and notifications. The helpers read visible state rather
 * than internals. tabs encodes each tab's checkbox, text color and page as a short code; opens and
 * chat check the next started intent; conversations builds every adapter row, shown or not, and
 * reads its texts. SchoolServer supplies the seeded data and version, and each test logs in afresh
 * through login.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.*;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.ConfigInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.easeui.widget.EaseConversationList;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import cn.jpush.android.api.JPushInterface;
import stubserver.SchoolServer;

import static android.content.DialogInterface.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: tabs, push, the More tab, the upgrade prompt, the message tab and chats (chat stand-in). */
public class HomeTest extends AppTestCase {

    private static HomeActivity home(String phone) {
        return start(HomeActivity.class, login(phone));
    }

    /** Per tab (message, address book, school, more): C checked, P pink, S its page shown. */
    private static String tabs(HomeActivity h) {
        // Each triple is a checkbox, a label, and a view that only shows on that tab's page; 0
        // marks the school tab, which has no page to check.
        int[][] tabs = {{R.id.ck_message, R.id.tv_message, R.id.message_notice}, {R.id.ck_addressbook, R.id.tv_addressbook,
                R.id.group_chat}, {R.id.ck_school, R.id.tv_school, 0}, {R.id.ck_more, R.id.tv_more, R.id.more_payment}};
        String out = "";
        for (int[] t : tabs) {
            out += ((CheckBox) h.findViewById(t[0])).isChecked() ? "C" : "-";
            out += ((TextView) h.findViewById(t[1])).getCurrentTextColor() == h.getResources().getColor(R.color.pink) ? "P" : "-";
            // The first home screen gives "CPS --- --- ---": message checked, pink and shown, the
            // other tabs plain; trim drops the final space.
            out += t[2] != 0 && h.findViewById(t[2]).isShown() ? "S " : "- ";
        }
        return out.trim();
    }

    /** Pairs (view id, screen): a click on the view opens the screen. */
    private static void opens(Activity a, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            a.findViewById((Integer) pairs[i]).performClick();
            assertStarted(a, (Class<?>) pairs[i + 1]);
        }
    }

    @Test
    public void tabsSwitchSchoolToastsBackClosesAllAndPushIsTagged() {
        // Clearing the alias and tags first means the values read below were set by this login.
        JPushInterface.setAlias(null, null, (c, a, t) -> { });
        JPushInterface.setTags(null, new HashSet<>(), (c, a, t) -> { });
        HomeActivity home = home("13800000001");
        assertEquals("1", JPushInterface.getAlias());
        // The tags are the alias "1", a role, and the school, grade and class names, each of the
        // last three prefixed with "1".
        assertEquals(new HashSet<>(asList("1", "student", "1第一实验小学", "1一年级", "1一年级(1)班")), JPushInterface.getTags());
        assertEquals("CPS --- --- ---", tabs(home));
        click(home, R.id.layout_addressbook);
        assertEquals("--- CPS --- ---", tabs(home));
        click(home, R.id.layout_more);
        assertEquals("--- --- --- CPS", tabs(home));
        ShadowToast.reset();
        click(home, R.id.layout_school);
        assertEquals("暂未开放此功能", toast());
        // The school tab only toasts, and the More tab stays selected.
        assertEquals("--- --- --- CPS", tabs(home));
        click(home, R.id.layout_message);
        assertEquals("CPS --- --- ---", tabs(home));

        // Another screen is open when back is pressed on home, so the assertion shows that back
        // finishes every activity, not just home.
        Activity other = start(SettingActivity.class);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing() && other.isFinishing());
    }

    @Test
    public void moreTabShowsParentAndOpensEachRow() {
        HomeActivity home = home("13800000001");
        click(home, R.id.layout_more);
        // The parent's name arrives in a reply, so the wait keeps the assertions from reading an
        // empty field.
        waitFor(() -> text(home, R.id.more_name).length() > 0);
        assertEquals("张小明的爸爸", text(home, R.id.more_name));
        assertEquals("第一实验小学 一年级(1)班", text(home, R.id.more_class));
        opens(home, R.id.layout_person, PersonalActivity.class, R.id.img_setting, SettingActivity.class,
                R.id.more_notice, NoticeActivity.class, R.id.more_homework, HomeWorkActivity.class,
                R.id.more_achievement, AchevementActivity.class, R.id.more_check, NewKaoQinActivity.class,
                R.id.more_evluation, EvluationActivity.class, R.id.more_schedule, ScheduleActivity.class,
                R.id.more_collect, CollectActivity.class, R.id.more_payment, PayMoneyListActivity.class);
    }

    /** The splash stores the server's config (version as given), then the parent logs in. */
    private static HomeActivity afterSplash(String version) {
        // The version is set before the splash so the stored ConfigInfo carries it. Waiting for
        // the stored value means home reads that config, and the dialog reset means prompt() sees
        // only home's dialog.
        SchoolServer.setVersion(version);
        start(LoadingActivity.class);
        waitFor(() -> version.equals(PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), ConfigInfo.class).version));
        ShadowAlertDialog.reset();
        return home("13800000001");
    }

    private static AlertDialog prompt() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即更新？", shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    @Test
    public void serviceEndingTheSessionTakesHomeBackToLogin() {
        // Both codes end the session the same way and differ only in the toast, so one loop covers
        // them, with a fresh login each time.
        int[] codes = {EMError.USER_REMOVED, EMError.USER_LOGIN_ANOTHER_DEVICE};
        String[] toasts = {"该账号已被后台移除，请重新登录", "该账号在其他设备登录，请检测您的账号安全。现在需要您重新登录"};
        for (int i = 0; i < 2; i++) {
            HomeActivity home = home("13800000001");
            ShadowToast.reset();
            EMClient.getInstance().disconnectByService(codes[i]);
            assertEquals(toasts[i], toast());
            assertStarted(home, LoginActivity.class);
            assertTrue(home.isFinishing());
            // A null current user shows the chat client was logged out as well.
            assertNull(EMClient.getInstance().getCurrentUser());
        }
    }

    @Test
    public void homeLeftBeforeItsRepliesNeitherCrashesNorHearsTheChatServiceAgain() {
        // setup runs the whole start-up lifecycle. The cycle below leaves the activity destroyed
        // with a request still open, after which the service event must start nothing from it.
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        idle(500);
        left.pause().resume().pause().stop().destroy(); // the More tab asks again; the home is left before the reply
        idle(500);
        EMClient.getInstance().disconnectByService(EMError.USER_REMOVED);
        idle(100);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void upgradeNowDownloadsThePackageAndOpensTheInstaller() throws Exception {
        HomeActivity home = afterSplash("2.0");
        AlertDialog prompt = prompt();
        // The negative button starts the update; the positive one is 以后再说, as the next test
        // checks.
        assertEquals("立即更新", prompt.getButton(BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(BUTTON_NEGATIVE).performClick();
        Intent install = nextStarted(home);
        assertFalse(prompt.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is offered through the app's FileProvider as a content URI, with read
        // permission granted so the installer can open it.
        assertEquals("content://" + home.getPackageName() + ".fileprovider/download/yijiaoyu/apk/parent-2.0.apk",
                install.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        byte[] head = new byte[2]; // the server's zip, read through the provider as the installer does
        home.getContentResolver().openInputStream(install.getData()).read(head);
        // A zip file starts with the bytes PK, so reading them shows the provider serves the
        // downloaded package.
        assertEquals("PK", new String(head));
        // The package download must not appear in SchoolServer's plain-HTTP log.
        assertEncrypted("/Public/Uploads/apk/parent-2.0.apk");
    }

    @Test
    public void laterClosesThePromptAndEqualVersionsShowNone() {
        HomeActivity home = afterSplash("2.0");
        AlertDialog prompt = prompt();
        assertEquals("以后再说", prompt.getButton(BUTTON_POSITIVE).getText().toString());
        prompt.getButton(BUTTON_POSITIVE).performClick();
        idle(500);
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // With version 1.0 no dialog appears; afterSplash resets the shadow first, so the earlier
        // prompt cannot count.
        afterSplash("1.0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String day(int daysAgo) {
        // The message tab shows dates as MM-dd relative to today, so the expected values are
        // computed the same way; day(7) is a week back.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    private static List<String> latest(HomeActivity home, int count) {
        View latest = home.findViewById(R.id.new_message_container);
        // The count ties the read to all three sections having loaded, since each one adds texts.
        waitFor(() -> texts(latest).size() == count);
        return texts(latest);
    }

    @Test
    public void messageTabShowsLatestNoticeHomeworkAndResultAndOpensThem() {
        HomeActivity home = home("13800000001");
        assertEquals(asList("学校通知", day(0), "近期气温变化较大，请家长注意为孩子增减衣物，预防感冒。", "最新作业", day(0),
                "和家长练习课本第四单元对话。", "最新成绩", day(7), "单元测验"), latest(home, 9));
        // getCreatedFromResId shows the notice image's background was built from that drawable
        // resource.
        assertEquals(R.drawable.school_img, shadowOf(home.findViewById(R.id.notice_img).getBackground()).getCreatedFromResId());
        opens(home, R.id.message_notice, NoticeActivity.class, R.id.message_homework, HomeWorkActivity.class,
                R.id.message_schedule, AchevementActivity.class);
    }

    @Test
    public void messageTabWithoutHomeworkOrResultsSaysSo() {
        // With nothing to show, a section's date and body become one placeholder line, so the
        // count drops from 3 × 3 = 9 to 3 + 2 + 2 = 7.
        assertEquals(asList("学校通知", day(2), "育才小学校庆活动安排。", "最新作业", "暂无最新作业", "最新成绩", "暂无最新成绩"),
                latest(home("13800000007"), 7));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, in child order, including v itself; returns the first match, or null if
        // there is none.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void clickRow(Activity a, int list, int row, int view) {
        ListView lv = (ListView) a.findViewById(list);
        // Rows only appear once their reply arrives, so the wait makes sure the row exists before
        // it is clicked.
        waitFor(() -> lv.getChildCount() > row);
        lv.getChildAt(row).findViewById(view).performClick();
    }

    /** The chat the activity opened next, checked to be "userId/chatType". */
    private static Intent chat(Activity a, String expected) {
        Intent in = nextStarted(a);
        assertEquals(ChatActivity.class.getName(), in.getComponent().getClassName());
        // For example, a one-to-one chat with t101 reads "t101/1" and a group reads "200001/2"; a
        // missing chatType reads as 0.
        assertEquals(expected, in.getStringExtra("userId") + "/" + in.getIntExtra("chatType", 0));
        return in;
    }

    /** Opens that chat, sends the text and returns what the chat screen shows. */
    private static List<String> send(Intent intent, String text) {
        View chat = start(ChatActivity.class, intent).getWindow().getDecorView();
        find(chat, EditText.class).setText(text);
        // The first EditText and the first Button in the tree are taken as the message box and the
        // send button, which the expected texts bear out.
        find(chat, Button.class).performClick();
        idle(100);
        return texts(chat);
    }

    /** The texts of all the message tab's conversation rows (partner, last text), in view or not. */
    private static List<String> conversations(HomeActivity home) {
        ListView list = find(home.findViewById(R.id.conversation_container), EaseConversationList.class);
        List<String> out = new ArrayList<>();
        // getView with a null convertView builds every row afresh, so rows scrolled out of view
        // are read too.
        for (int i = 0; i < list.getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    @Test
    public void addressBookChatsSendTextsThatReachTheMessageTab() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        HomeActivity home = c.get();
        click(home, R.id.layout_addressbook);
        clickRow(home, R.id.teacher_group, 0, R.id.tc_chat);
        // A sent text comes back in the chat as a row prefixed with the sender id p1.
        assertEquals(asList("返回", "王丽", "p1: 王老师好", "发送"), send(chat(home, "t101/1"), "王老师好"));
        clickRow(home, R.id.good_friend_group, 0, R.id.gf_chat);
        send(chat(home, "p3/1"), "周末去公园吗");
        home.findViewById(R.id.group_chat).performClick();
        assertEquals(asList("返回", "一年级(1)班家长群", "p1: 各位家长好", "发送"),
                send(chat(home, "200001/2"), "各位家长好"));
        ((ListView) home.findViewById(R.id.teacher_group)).performItemClick(null, 1, 1);
        TeacherDetailActivity detail = start(TeacherDetailActivity.class, nextStarted(home));
        waitFor(() -> text(detail, R.id.td_name).length() > 0);
        click(detail, R.id.td_chat);
        chat(detail, "t102/1");

        // Home is taken through stop and restart so it resumes after the chats, before the message
        // tab is read.
        c.pause().stop().restart().start().resume();
        click(home, R.id.layout_message);
        List<String> shown = conversations(home);
        assertTrue(shown.toString(), shown.containsAll(asList("t101", "王老师好", "p3", "周末去公园吗")));
        // Although a message was sent in the group chat, the conversation list shows no entry
        // under the group's id.
        assertFalse(shown.contains("200001"));

        HomeActivity other = home("13800000003"); // a parent of the class who opens the group chat afterwards
        click(other, R.id.layout_addressbook);
        other.findViewById(R.id.group_chat).performClick();
        // Sending empty text only opens the chat; another parent of the class can still see p1's
        // earlier group message.
        assertTrue(send(chat(other, "200001/2"), "").contains("p1: 各位家长好"));
    }

    @Test
    public void textFromAnotherAccountIsNotifiedAndOpensFromTheMessageTab() {
        HomeActivity home = home("13800000001");
        // The message is addressed to p1, the logged-in parent, with its sender set to t103, so it
        // arrives as incoming from another account.
        EMMessage message = EMMessage.createTxtSendMessage("明天带水彩笔", "p1");
        message.setFrom("t103");
        EMClient.getInstance().chatManager().sendMessage(message);
        idle(100);
        Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("t103", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天带水彩笔", shown.extras.getString(Notification.EXTRA_TEXT));
        // indexOf 1 puts the text right after its partner's id, in the first conversation row.
        waitFor(() -> conversations(home).indexOf("明天带水彩笔") == 1);
        find(home.findViewById(R.id.conversation_container), EaseConversationList.class).performItemClick(null, 0, 0);
        assertTrue(send(chat(home, "t103/1"), "").contains("t103: 明天带水彩笔"));
    }
}
