/*
 * Walks the child-binding and child-management screens against SchoolServer. The first test binds
 * a child for parent 2 from the login dialog, stepping through each refusal in the order
 * AddChildActivity checks them. The second goes from home through the profile to the child list,
 * then adds, refreshes, deletes and sets a default child. Helpers pick from the area, school,
 * grade and class popups, swipe a list row open to its delete button, and make the server fail for
 * a block of steps. Server state such as the children and the default child is read back to prove
 * each change.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.AppTestCase;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a child, the child list (badge, refresh, delete, default) and the parent's profile. */
public class ChildrenTest extends AppTestCase {

    /** Parent 2 has no child: the login dialog's "是" leads to binding one, which becomes the default. */
    @Test
    public void bindFromLoginDialogRefusesInOrderAndMakesDefault() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_psd)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        // This is the test's first dialog, so not-null is enough to know it appeared.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent login started, with its isLogin flag, is what opens AddChildActivity.
        AddChildActivity add = start(AddChildActivity.class, nextStarted(login));

        submitRefused(add, "请选择区域");
        // Each chooser refuses until the one before it is chosen, and submit names the first field
        // still unchosen.
        refused(add, R.id.choose_school, "请先选择区域");
        assertEquals(Arrays.asList("东城区", "西城区"), pick(add, R.id.choose_area, 0));
        submitRefused(add, "请选择学校");
        refused(add, R.id.choose_grade, "请先选择学校");
        assertEquals(Arrays.asList("第一实验小学", "育才小学"), pick(add, R.id.choose_school, 0));
        submitRefused(add, "请选择年级");
        refused(add, R.id.choose_class, "请先选择年级");
        // Position 1 picks the second grade, whose only class is the one listed next.
        assertEquals(Arrays.asList("一年级", "二年级"), pick(add, R.id.choose_grade, 1));
        submitRefused(add, "请选择班级");
        assertEquals(Arrays.asList("二年级(1)班"), pick(add, R.id.choose_class, 0));
        submitRefused(add, "请填写孩子姓名");
        ((EditText) add.findViewById(R.id.add_child_name)).setText("钱多多");
        submitRefused(add, "请填写孩子电话");
        ((EditText) add.findViewById(R.id.add_child_phone)).setText("13900000009");
        submitRefused(add, "请填写与孩子的关系");
        ((EditText) add.findViewById(R.id.add_child_role)).setText("妈妈");
        // Another school chosen: its grade and class must be chosen again; the screen stays.
        pick(add, R.id.choose_school, 1);
        // Submit stops at the grade again, showing that the earlier grade pick was dropped.
        submitRefused(add, "请选择年级");
        assertEquals(Arrays.asList("一年级"), pick(add, R.id.choose_grade, 0));
        pick(add, R.id.choose_class, 0);
        // Every refusal stayed on the screen without reaching the server, which still holds no
        // child for parent 2.
        assertTrue(!add.isFinishing() && SchoolServer.children("2").isEmpty());
        click(add, R.id.add_child_submit);

        assertStarted(add, HomeActivity.class);
        assertEncrypted("user/userbindstudents");
        assertEquals("绑定成功，请等待学校审核", toast());
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("1008"), SchoolServer.children("2"));
        // The default is polled rather than asserted at once, since home is already started when
        // it may not yet be set.
        waitFor(() -> "1008".equals(SchoolServer.defaultChild("2")));
    }

    /** More tab → profile → 孩子管理: the list, its badge, "添加" then pull to refresh, delete, long press. */
    @Test
    public void childListAddRefreshDeleteAndDefault() {
        // login returns the intent that starts home.
        Intent homeIntent = login("13800000001");
        HomeActivity home = start(HomeActivity.class, homeIntent);
        click(home, R.id.layout_more);
        // Lets the tab switch settle before its profile row is clicked.
        idle(300);
        home.findViewById(R.id.layout_person).performClick();
        PersonalActivity personal = start(PersonalActivity.class, nextStarted(home));
        // The profile fills in from a server reply; waiting on the name keeps the next text checks
        // from reading empty views.
        waitFor(() -> text(personal, R.id.personal_name).length() > 0);
        assertEquals("张小明的爸爸", text(personal, R.id.personal_name));
        assertEquals("第一实验小学 一年级(1)班", text(personal, R.id.personal_class));
        assertEquals("13800000001", text(personal, R.id.personal_phone));
        // Waits until the parent's head image is in ImageLoader's memory cache, showing that the
        // profile's photo was loaded.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(
                "http://www.school-app.example/Public/Uploads/head/parent_1.png", ImageLoader.getInstance().getMemoryCache()).isEmpty());

        click(personal, R.id.personal_child);
        ChildGroupActivity group = start(ChildGroupActivity.class, nextStarted(personal), 500); // laid out after the reply
        ListView lv = group.findViewById(R.id.child_group_listview);
        SwipeRefreshLayout swipe = group.findViewById(R.id.swip_refresh);
        // Parent 1 starts with two children, and the refresh spinner must be off once both rows
        // are laid out.
        waitFor(() -> lv.getChildCount() == 2);
        assertFalse(swipe.isRefreshing());
        assertEquals(Arrays.asList("张小明", "第一实验小学一年级(1)班", "删除"), texts(lv.getChildAt(0)));
        // The second child is still under review, so its row carries one extra text before the
        // delete button.
        assertEquals(Arrays.asList("张小红", "第一实验小学二年级(1)班", "审核中", "删除"), texts(lv.getChildAt(1)));

        // "添加" is left with the back key; opened again, it binds a child in another school; back in the list,
        // pulling to refresh (the list tapped before the reply) shows it once.
        click(group, R.id.commonright);
        AddChildActivity left = start(AddChildActivity.class, nextStarted(group));
        // A down and an up are both sent, as a real back press would send them.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
        click(group, R.id.commonright);
        AddChildActivity add = start(AddChildActivity.class, nextStarted(group));
        // Area 1 and the first school, grade and class give the class shown later on the refreshed
        // row.
        pick(add, R.id.choose_area, 1);
        pick(add, R.id.choose_school, 0);
        pick(add, R.id.choose_grade, 0);
        pick(add, R.id.choose_class, 0);
        ((EditText) add.findViewById(R.id.add_child_name)).setText("张小华");
        ((EditText) add.findViewById(R.id.add_child_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.add_child_role)).setText("爸爸");
        click(add, R.id.add_child_submit);
        // Binding from the list finishes the screen without starting home, unlike binding from
        // login.
        waitFor(add::isFinishing);
        assertNull(shadowOf(add).getNextStartedActivity());
        // A bind made from the list leaves parent 1's default child at 1001.
        assertEquals("1001", SchoolServer.defaultChild("1"));
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The tap lands on the first row at x 100, y 20, with the up 50 ms after the down.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 20, 0));
        waitFor(() -> lv.getChildCount() == 3);
        idle(200);
        // The adapter also holds three rows, so the new child was added once and not duplicated.
        assertEquals(3, lv.getAdapter().getCount());
        // The new child is third and under review, in the class chosen from the popups.
        assertEquals(Arrays.asList("张小华", "西城中心小学三年级(2)班", "审核中", "删除"), texts(lv.getChildAt(2)));

        // Swiping the first row left shows its delete button; while the server fails, 张小明 comes back with a message.
        View failing = swipeOpen(lv);
        // Failing is switched on only around the delete click; the row stays and the count remains
        // three.
        withServerError(() -> {
            ShadowToast.reset();
            failing.performClick();
            assertEquals("网络异常，请重试", toast());
        });
        idle(100);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("张小明", texts(lv.getChildAt(0)).get(0));
        // Swiped again, the delete button removes 张小明 here and on the server.
        View delete = swipeOpen(lv);
        ShadowToast.reset();
        delete.performClick();
        assertEquals("删除成功", toast());
        // The server drops 1001 for parent 1 and keeps 1002 and 1008, so 1001 was 张小明.
        assertEquals(Arrays.asList("1002", "1008"), SchoolServer.children("1"));
        idle(100);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("张小红", texts(lv.getChildAt(0)).get(0));

        // A long press makes 张小华 the default child and opens the profile showing that child.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        // The long press on position 1, 张小华 after the delete, finishes the list and starts the
        // profile.
        assertTrue(group.isFinishing());
        Intent next = nextStarted(group);
        // The server's default for parent 1 becomes 1008, the child bound from the list.
        waitFor(() -> "1008".equals(SchoolServer.defaultChild("1")));
        PersonalActivity again = start(PersonalActivity.class, next);
        waitFor(() -> text(again, R.id.personal_name).length() > 0);
        assertEquals("张小华的爸爸", text(again, R.id.personal_name));
        assertEquals("西城中心小学 三年级(2)班", text(again, R.id.personal_class));
    }

    /** Swipes the list's first row left and returns its delete button, now shown. */
    private static View swipeOpen(ListView lv) {
        // Takes the first visible row and its delete view before the swipe moves anything.
        View row = lv.getChildAt(0), delete = row.findViewById(R.id.delete);
        // The row's vertical middle, so every event of the swipe lands on that row.
        int y = row.getTop() + row.getHeight() / 2;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Drags 150 px left from x 300; afterwards the row must be scrolled by exactly the delete
        // button's width, which means fully open.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, y, 0));
        assertTrue(delete.getWidth() > 0);
        assertEquals(delete.getWidth(), row.getScrollX());
        return delete;
    }

    /** Runs the steps while every call to the stand-in server ends in a server error (HTTP 500), then restores it. */
    private static void withServerError(Runnable steps) {
        SchoolServer.setFailing(true);
        try {
            steps.run();
        } finally {
            // Runs in finally, so the server stops failing even when an assertion inside the steps
            // fails.
            SchoolServer.setFailing(false);
        }
    }

    private static void submitRefused(AddChildActivity add, String message) {
        refused(add, R.id.add_child_submit, message);
    }

    private static void refused(AddChildActivity add, int id, String message) {
        // The reset keeps a toast from an earlier refusal from satisfying this one.
        ShadowToast.reset();
        click(add, id);
        assertEquals(message, toast());
    }

    /** Opens a chooser's popup, waits for its rows from the server, picks one; returns the rows' names. */
    private static List<String> pick(AddChildActivity add, int chooser, int position) {
        click(add, chooser);
        // The chooser's popup is the latest popup the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView lv = popup.getContentView().findViewById(R.id.pop_lv);
        // The rows come from the server, so the test waits until the wanted position exists.
        waitFor(() -> lv.getAdapter().getCount() > position);
        List<String> names = new ArrayList<>();
        // getView builds a fresh row for every position, so the names cover the whole adapter, not
        // just the rows on screen; each row's first text is its name.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(texts(lv.getAdapter().getView(i, null, lv)).get(0));
        View row = lv.getAdapter().getView(position, null, lv);
        // Passing the position as the id as well triggers the chooser's selection, which closes
        // the popup.
        lv.performItemClick(row, position, position);
        assertTrue(!popup.isShowing());
        // A 300 ms pause, matching the window in which a second click is dropped, before the next
        // click on this screen.
        idle(300);
        return names;
    }
}
