/*
 * Drives the home screen's address-book tab and the screens it opens, checking what they show and,
 * through SchoolServer's friendState and remark, what they changed on the server. Each test logs
 * in a seeded parent through addressBook, which also stores the home activity that open and
 * nextStarted read from. An intent started from a view is caught with nextStarted and then
 * launched with start, so each screen runs with exactly the extras the app put in. Friend
 * requests, refusals and accepts are checked both as toasts and as the row buttons' texts after
 * the list reloads.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ClassGroupActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.GZHActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.SearchActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.TeacherDetailActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment.AddressBookFragement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import stubserver.SchoolServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address-book tab, search, a contact's detail and the class's parents, against the stand-in server. */
public class AddressBookTest extends AppTestCase {

    /**
     * Set by addressBook and read by open, so open only works after addressBook in the same test.
     */
    private HomeActivity home;

    /** Logs in, opens the home screen's address-book tab and returns its view once the friends are in. */
    private View addressBook(String phone, final String friend) {
        home = start(HomeActivity.class, login(phone));
        home.findViewById(R.id.layout_addressbook).performClick();
        View v = null;
        // The lookup runs after the tab click; if several AddressBookFragement instances are
        // present, the last one's view is used.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddressBookFragement) v = ((AddressBookFragement) f).getView();
        }
        final View tab = v;
        // Waiting for a known friend's name ties the return to the friends' reply. The toast reset
        // stops a toast raised during loading from satisfying a later toast() check.
        waitFor(() -> texts(tab).contains(friend));
        ShadowToast.reset();
        return tab;
    }

    /** Opens what a click on a view of the home screen starts. */
    private <T extends android.app.Activity> T open(View clicked, Class<T> type) {
        clicked.performClick();
        Intent in = nextStarted(home);
        // The started class is checked before launching, so a wrong target fails here with both
        // class names.
        assertEquals(type.getName(), in.getComponent().getClassName());
        return start(type, in);
    }

    private static void clickRow(ListView lv, int i) {
        // Child index i is passed as both position and id, which matches the adapter only while
        // child i is item i, as when the list shows from its first row.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    private static String row(ListView lv, int i, int id) {
        TextView t = lv.getChildAt(i).findViewById(id);
        // A hidden or gone view reads as "", which is why the expected arrays use "" for a button
        // or letter the row does not show.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void addressBookListsOpensAndDeletesFriend() {
        final View v = addressBook("13800000001", "李华的妈妈");
        // The teacher and friend sections are checked by their texts anywhere in the tab, not row
        // by row.
        assertTrue(texts(v).containsAll(Arrays.asList("王丽", "班主任 语文", "李强", "陈静")));
        ListView teachers = v.findViewById(R.id.teacher_group), friends = v.findViewById(R.id.good_friend_group);
        // Row 1 of the teacher list leads to the detail screen with the seeded fid 102 in its
        // extras.
        clickRow(teachers, 1);
        Intent detail = nextStarted(home);
        assertEquals(TeacherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("fid"));
        v.findViewById(R.id.edit_search).performClick();
        assertStarted(home, SearchActivity.class);
        v.findViewById(R.id.lls).performClick();
        assertStarted(home, ClassGroupActivity.class);
        final ImageView qr = open(v.findViewById(R.id.gzh), GZHActivity.class).findViewById(R.id.gzh_img);
        waitFor(() -> qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() == 64); // the server's PNG

        // "取消" (the first, positive button) keeps the friend; "确定" (negative) deletes it
        friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
        // The long click goes straight to the listener, so the dialog comes from the app's handler
        // and getLatestAlertDialog picks it up.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", ask.getButton(BUTTON_POSITIVE).getText().toString());
        ask.getButton(BUTTON_POSITIVE).performClick();
        // The idle gives any delete request a wrong button would have sent time to reach the
        // server before state 1 is checked.
        idle(500);
        // As these tests assert, friendState is 1 for friends, 0 after a delete or refusal, and 3
        // after a request is sent.
        assertEquals(1, SchoolServer.friendState("1", "3"));
        friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", ask.getButton(BUTTON_NEGATIVE).getText().toString());
        ask.getButton(BUTTON_NEGATIVE).performClick();
        // Waiting for the friend section to go GONE ties the checks to the reloaded list; the
        // teacher section stays visible because the teachers remain.
        waitFor(() -> v.findViewById(R.id.my_friend).getVisibility() == View.GONE);
        assertEquals(0, SchoolServer.friendState("1", "3"));
        assertEquals(0, friends.getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.my_teacher).getVisibility());
    }

    @Test
    public void noTeachersNoFriendsHidesBothSections() {
        // This parent has no teachers or friends, so the wait is on a text the tab shows even
        // then, instead of a friend's name.
        final View v = addressBook("13800000007", "班级通讯录");
        waitFor(() -> v.findViewById(R.id.my_teacher).getVisibility() == View.GONE
                && v.findViewById(R.id.my_friend).getVisibility() == View.GONE);
    }

    @Test
    public void searchReplacesResultsAndOpensDetail() {
        View v = addressBook("13800000001", "李华的妈妈");
        SearchActivity search = open(v.findViewById(R.id.edit_search), SearchActivity.class);
        final ListView lv = search.findViewById(R.id.search_lv);
        EditText box = search.findViewById(R.id.search);
        box.setText("李");
        // Typing alone triggers the search, and each new text replaces the rows, so the second
        // query's list holds no row from the first.
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals(Arrays.asList("李强", "李华的妈妈"), texts(lv));
        box.setText("王");
        waitFor(() -> texts(lv).contains("王丽"));
        assertEquals(Arrays.asList("王丽", "王芳的爸爸"), texts(lv));
        ShadowToast.reset();
        // Clearing the box toasts a prompt instead of searching, and the previous rows stay, so
        // row 1 is still the second result of the last query, with fid 4.
        box.setText("");
        assertEquals("请输入搜索关键字", toast());
        clickRow(lv, 1);
        Intent in = nextStarted(search);
        assertEquals(TeacherDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("4", in.getStringExtra("fid"));
    }

    @Test
    public void detailRemarksChatsAndAddsFriend() {
        View v = addressBook("13800000001", "李华的妈妈");
        clickRow(v.findViewById(R.id.good_friend_group), 0);
        Intent toFriend = nextStarted(home);
        TeacherDetailActivity d = start(TeacherDetailActivity.class, toFriend);
        // Waiting on the remark text ensures the detail reply has been applied before the other
        // fields are read.
        waitFor(() -> "李华妈妈".equals(text(d, R.id.td_forget)));
        assertEquals("李华的妈妈", text(d, R.id.td_name));
        assertEquals("第一实验小学 一年级(1)班", text(d, R.id.td_class));
        // The add-friend button is hidden for an existing friend; it is shown below for fid 6, who
        // is not one.
        assertEquals(View.GONE, d.findViewById(R.id.td_add_friend).getVisibility());
        ((EditText) d.findViewById(R.id.td_forget)).setText("");
        d.findViewById(R.id.commonright).performClick();
        // An empty remark is refused with a toast before anything is saved.
        assertEquals("请输入备注", toast());
        ((EditText) d.findViewById(R.id.td_forget)).setText("小李妈妈");
        ShadowToast.reset();
        idle(400); // xUtils drops a second click within 300 ms
        d.findViewById(R.id.commonright).performClick();
        assertEquals("备注修改成功", toast());
        assertEquals("小李妈妈", SchoolServer.remark("1", "3"));
        // A copy of the same intent starts a fresh screen, so the new remark can only have come
        // back from the server.
        TeacherDetailActivity again = start(TeacherDetailActivity.class, new Intent(toFriend));
        waitFor(() -> "小李妈妈".equals(text(again, R.id.td_forget)));
        again.findViewById(R.id.td_chat).performClick();
        Intent chat = nextStarted(again);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat targets the friend's chat id as a one-to-one chat (type 1) and carries the
        // logged-in parent's own name as userNickname.
        assertEquals("p3", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("张小明的爸爸", chat.getStringExtra("userNickname"));

        // fid 6 is in the class but not a friend, so the request moves friendState to 3.
        TeacherDetailActivity other = start(TeacherDetailActivity.class, new Intent().putExtra("fid", "6"));
        waitFor(() -> "刘洋的奶奶".equals(text(other, R.id.td_name)));
        assertEquals(View.VISIBLE, other.findViewById(R.id.td_add_friend).getVisibility());
        ShadowToast.reset();
        other.findViewById(R.id.td_add_friend).performClick();
        assertEquals("好友请求已发送，请等待对方验证", toast());
        assertEquals(3, SchoolServer.friendState("1", "6"));

        TeacherDetailActivity unknown = start(TeacherDetailActivity.class, new Intent().putExtra("fid", "99"));
        unknown.findViewById(R.id.td_chat).performClick(); // no details came: nothing to chat with
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void classBookSortsJumpsAsksAndAccepts() {
        View v = addressBook("13800000001", "李华的妈妈");
        final ClassGroupActivity g = open(v.findViewById(R.id.lls), ClassGroupActivity.class);
        final ListView lv = g.findViewById(R.id.sortListView);
        // Four rows of the class's parents, sorted by the letter shown in sortter; the letter is
        // blank on a row whose letter matches the row above.
        waitFor(() -> lv.getChildCount() == 4);
        String[] names = {"李华的妈妈", "刘洋的奶奶", "王芳的爸爸", "赵磊的妈妈"}, letters = {"L", "", "W", "Z"};
        // The buttons follow the relation: blank for an existing friend, 加好友 for none, 等待对方验证 for
        // a request already sent, and 同意 with 拒绝 for a request waiting for an answer.
        String[] sure = {"", "加好友", "等待对方验证", "同意"}, cancel = {"", "", "", "拒绝"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], row(lv, i, R.id.class_group_name));
            assertEquals(letters[i], row(lv, i, R.id.sortter));
            assertEquals(sure[i], row(lv, i, R.id.btn_sure));
            assertEquals(cancel[i], row(lv, i, R.id.btn_cancel));
        }
        View bar = g.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // The touch is placed at a fixed fraction of the bar's height; the assertions pin that it
        // selects W and moves the list to row 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        assertEquals("W", text(g, R.id.dialog));
        assertEquals(2, lv.getSelectedItemPosition()); // the first "W" row

        lv.getChildAt(1).findViewById(R.id.btn_sure).performClick();
        assertEquals("好友请求已发送，请等待对方验证", toast());
        ShadowToast.reset();
        lv.getChildAt(3).findViewById(R.id.btn_sure).performClick(); // before the list has reloaded
        // Both clicks act on rows as first drawn, and each raises its own toast; the wait below
        // checks the rows after the list reloads.
        assertEquals("已同意好友请求", toast());
        waitFor(() -> "等待对方验证".equals(row(lv, 1, R.id.btn_sure))
                && "".equals(row(lv, 3, R.id.btn_sure)) && "".equals(row(lv, 3, R.id.btn_cancel)));
        // Row 1 became a sent request (state 3), and row 3's accept made a friendship (state 1).
        assertEquals(3, SchoolServer.friendState("1", "6"));
        assertEquals(1, SchoolServer.friendState("1", "5"));
        // Reopening the address book passes only once the newly accepted friend appears in the
        // friend list.
        addressBook("13800000001", "赵磊的妈妈");
    }

    @Test
    public void refusingARequestOffersAddAgainAndANewRequestReadsAgree() throws Exception {
        View v = addressBook("13800000004", "班级通讯录");
        v.findViewById(R.id.lls).performClick();
        // The controller is kept so that pause and resume can later make the screen reload its
        // list.
        ActivityController<ClassGroupActivity> c = Robolectric.buildActivity(ClassGroupActivity.class, nextStarted(home)).setup();
        final ListView lv = c.get().findViewById(R.id.sortListView);
        waitFor(() -> lv.getChildCount() == 4);
        assertEquals("张小明的爸爸", row(lv, 2, R.id.class_group_name));
        lv.getChildAt(2).findViewById(R.id.btn_cancel).performClick();
        assertEquals("已拒绝好友请求", toast());
        waitFor(() -> lv.getChildCount() == 4 && "加好友".equals(row(lv, 2, R.id.btn_sure)));
        assertEquals("", row(lv, 2, R.id.btn_cancel));
        // The refusal leaves no relation between the two parents, so the row offers 加好友 again and
        // no cancel button.
        assertEquals(0, SchoolServer.friendState("4", "1"));

        // 张小明的爸爸 asks again from his side; the reloaded (reused) row offers 同意, which accepts
        HttpURLConnection ask = (HttpURLConnection) new URL("http://www.app-server.example/api_default.php/comm/addcomm").openConnection();
        ask.setDoOutput(true);
        ask.getOutputStream().write("uid=1&fid=4".getBytes());
        // Opening the response stream sends the POST and waits for the server's answer, so the
        // request is recorded before the list reloads.
        ask.getInputStream().close();
        // Pausing and resuming reloads the list, which the wait for 拒绝 below relies on.
        c.pause().resume();
        waitFor(() -> lv.getChildCount() == 4 && "拒绝".equals(row(lv, 2, R.id.btn_cancel)));
        assertEquals("同意", row(lv, 2, R.id.btn_sure));
        ShadowToast.reset();
        lv.getChildAt(2).findViewById(R.id.btn_sure).performClick();
        assertEquals("已同意好友请求", toast());
        assertEquals(1, SchoolServer.friendState("4", "1"));
    }
}
