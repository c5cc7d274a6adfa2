/*
 * Walks parent accounts through the More tab's school screens (notices, homework, results,
 * evaluations, timetable, liked images and fees) against the stub school server. open logs in and
 * starts the chosen screen from Home, and list waits for its first page. scrollToEnd and
 * pullToRefresh call the screens' own scroll and refresh listeners through reflection instead of
 * dragging. detail and back open a row's detail and hand its result back to the list.
 * SchoolServer.setFailing is switched on and off around single requests to check retries and error
 * toasts.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.AppTestCase;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.ViewImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubserver.SchoolServer;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school-information screens of the More tab, as parent 1 (child 张小明, class 1) uses them. */
public class SchoolInfoTest extends AppTestCase {

    /** Logs in, taps the More tab's entry and starts what it opens, laid out after its first reply (as on a slow phone). */
    private static <T extends Activity> T open(String phone, int entry, Class<T> type) {
        Activity home = start(HomeActivity.class, login(phone));
        home.findViewById(R.id.layout_more).performClick();
        home.findViewById(entry).performClick();
        Intent next = nextStarted(home);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next, 500);
    }

    /** The list once its first page shows; its refresh spinner, if any, is off then. */
    private static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // A list counts as shown once it has any rows; the spinner must already be off then, so a
        // stuck spinner fails here.
        waitFor(() -> lv.getCount() > 0);
        SwipeRefreshLayout spinner = a.findViewById(R.id.swip_refresh);
        assertFalse(spinner != null && spinner.isRefreshing());
        return lv;
    }

    /**
     * Builds a fresh row from the adapter instead of reading on-screen children, so rows below the
     * visible area can be checked too.
     */
    private static View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

    private static int shown(View v, int id) { return v.findViewById(id).getVisibility(); }

    /** As a finger that brings the last row into view and lets go. */
    private static void scrollToEnd(ListView lv) {
        // Clears old toasts so the next toast check sees only what this scroll causes.
        ShadowToast.reset();
        // Reads AbsListView's private listener field and calls it as a scroll would: the last row
        // in view out of count rows, then the idle state a real fling ends in.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        l.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** As a pull: spinner on, listener called; waits for the spinner to stop. */
    private static void pullToRefresh(Activity a) {
        ShadowToast.reset();
        SwipeRefreshLayout s = a.findViewById(R.id.swip_refresh);
        // The spinner is set first, as a real pull would, because the screen turns it off when the
        // reply arrives; waiting on that is how the test knows the reload finished.
        s.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
        waitFor(() -> !s.isRefreshing());
    }

    /** Taps a picture; returns the viewer's index and URLs. */
    private static List<Object> viewer(Activity a, View image) {
        image.performClick();
        Intent i = nextStarted(a);
        assertEquals(ViewImageActivity.class.getName(), i.getComponent().getClassName());
        // -1 marks a missing index extra.
        return Arrays.asList(i.getIntExtra("extra_index", -1), i.getStringArrayListExtra("extra_data"));
    }

    /** Taps row i and starts the detail it opens, once loaded. */
    private static Activity detail(Activity a, ListView lv, int i, Class<? extends Activity> type, String nid) {
        // Position and id are both i; the view passed is a fresh row from the adapter.
        lv.performItemClick(row(lv, i), i, i);
        Intent in = nextStarted(a);
        assertEquals(nid, in.getStringExtra("nid"));
        Activity d = start(type, in);
        // More than three texts on screen is taken as the detail having filled in its content.
        waitFor(() -> texts(d.getWindow().getDecorView()).size() > 3);
        return d;
    }

    /** Leaves the detail by its back button, handing its result to the list. */
    private static void back(Activity list, Activity detail) {
        detail.findViewById(R.id.commonback).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results itself, so the detail's result code is handed to
        // the list's onActivityResult by hand.
        shadowOf(list).receiveResult(new Intent(list, detail.getClass()), shadowOf(detail).getResultCode(), null);
    }

    @Test
    public void noticesPageRefreshReadMarkAndReaders() {
        NoticeActivity a = open("13800000001", R.id.more_notice, NoticeActivity.class);
        ListView lv = list(a, R.id.notice_list);
        // The first page has 10 notices; row 1 is notice 12 (unread, no second image) and row 5 is
        // notice 8 with two images.
        assertEquals(10, lv.getCount());
        View n12 = row(lv, 1), n8 = row(lv, 5);
        assertEquals("家长开放课堂", texts(n12).get(0));
        assertEquals(VISIBLE, shown(n12, R.id.item_notice_isread));
        // Row 9 has been read, so its unread mark is hidden but keeps its space (INVISIBLE).
        assertEquals(INVISIBLE, shown(row(lv, 9), R.id.item_notice_isread));
        assertEquals(INVISIBLE, shown(n12, R.id.item_notice_img2));
        List<Object> v = viewer(a, n8.findViewById(R.id.item_notice_img2));
        // Tapping the second image opens the viewer at index 1 with that notice's image URLs.
        assertEquals(1, v.get(0));
        assertEquals("http://www.campus-service.example/Public/Uploads/notice/8_2.png", ((List<?>) v.get(1)).get(1));

        // The second page adds 3 rows; a further scroll finds no more, toasts, and keeps 13.
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 13);
        scrollToEnd(lv);
        assertEquals(a.getString(R.string.load_not_more), toast());
        assertEquals(13, lv.getCount());
        // A refresh drops back to the first page instead of keeping all 13.
        pullToRefresh(a);
        assertEquals(10, lv.getCount());

        NoticeDetailActivity d = (NoticeDetailActivity) detail(a, lv, 1, NoticeDetailActivity.class, "12");
        assertEquals("家长开放课堂", text(d, R.id.notice_detail_title));
        // Notice 12 is a class notice with a read receipt, so its read/unread counts show and open
        // the readers.
        assertEquals("2人已读3人未读", text(d, R.id.notice_detail_read));
        assertEquals(GONE, d.findViewById(R.id.notice_detail_img2).getVisibility());
        d.findViewById(R.id.notice_detail_read).performClick();
        ReadActivity read = start(ReadActivity.class, nextStarted(d));
        View root = read.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("王芳的爸爸"));
        assertTrue(texts(root).containsAll(Arrays.asList("已读(2)", "未读(3)", "张小明的爸爸")));
        // The unread tab switches the list to the three parents who have not read it.
        read.findViewById(R.id.unread).performClick();
        waitFor(() -> texts(root).contains("刘洋的奶奶"));
        assertTrue(texts(root).containsAll(Arrays.asList("李华的妈妈", "赵磊的妈妈")));

        back(a, d);
        // Opening the detail marked notice 12 read; after the result, the rebuilt row hides its
        // unread mark.
        waitFor(() -> shown(row(lv, 1), R.id.item_notice_isread) == INVISIBLE);
    }

    @Test
    public void noticeDetailCountsReadersOnlyForClassNoticeWithReceipt() {
        login("13800000001");
        // Only notice 3 may show counts; for 13 and 7 the line must be hidden or empty, and either
        // passes.
        for (String nid : new String[]{"13", "7", "3"}) { // school; class without receipt; class with one
            NoticeDetailActivity d = start(NoticeDetailActivity.class, new Intent().putExtra("nid", nid));
            waitFor(() -> text(d, R.id.notice_detail_title).length() > 0);
            View read = d.findViewById(R.id.notice_detail_read);
            assertEquals(nid.equals("3") ? "4人已读1人未读" : "", read.getVisibility() == GONE ? "" : text(d, R.id.notice_detail_read));
        }
    }

    @Test
    public void homeworkThumbnailsPagingAndReadMark() {
        HomeWorkActivity a = open("13800000001", R.id.more_homework, HomeWorkActivity.class);
        ListView lv = list(a, R.id.lv_homework);
        View h12 = row(lv, 0);
        // The third text is the teacher's name followed by a space and more text.
        assertTrue(texts(h12).get(2).startsWith("陈静 "));
        assertEquals(VISIBLE, shown(h12, R.id.home_isread));
        assertEquals(INVISIBLE, shown(row(lv, 6), R.id.home_isread));
        // Row 0 (homework 12) has fewer than three pictures, so the third slot is INVISIBLE; row 1
        // has none, so the whole picture strip is GONE.
        assertEquals(INVISIBLE, shown(h12, R.id.item_homework_img3));
        assertEquals(GONE, shown(row(lv, 1), R.id.imgs));
        List<Object> v = viewer(a, row(lv, 5).findViewById(R.id.item_homework_img3)); // 4 images
        // Tapping the third of four thumbnails opens the viewer at index 2 with all 4 URLs.
        assertEquals(Arrays.asList(2, 4), Arrays.asList(v.get(0), ((List<?>) v.get(1)).size()));

        SchoolServer.setFailing(true); // page 2 fails, so the next scroll asks for page 2 again
        scrollToEnd(lv);
        // Idles 500 ms so the failed request is over before the server recovers.
        idle(500);
        SchoolServer.setFailing(false);
        scrollToEnd(lv);
        // The retried page 2 adds 2 rows, giving 12.
        waitFor(() -> lv.getCount() == 12);
        pullToRefresh(a);
        // A refresh resets to the 10 rows of page 1.
        assertEquals(10, lv.getCount());

        Activity d = detail(a, lv, 0, HomeworkDetailActivity.class, "12");
        // Homework 12 has two pictures: the second slot shows, and the third is GONE in the
        // detail, while it is INVISIBLE in the list.
        assertEquals(VISIBLE, shown(d.getWindow().getDecorView(), R.id.homework_detail_img2));
        assertEquals(GONE, shown(d.getWindow().getDecorView(), R.id.homework_detail_img3));
        back(a, d);
        waitFor(() -> shown(row(lv, 0), R.id.home_isread) == INVISIBLE);
    }

    @Test
    public void resultsGroupedByExam() {
        AchevementActivity a = open("13800000001", R.id.more_achievement, AchevementActivity.class);
        ExpandableListView elv = a.findViewById(R.id.achevement_elv);
        // Three exam groups; only group 0 is expanded, so its headings and first subject row
        // follow its title, and the other two titles come last.
        waitFor(() -> elv.getCount() == 3);
        elv.expandGroup(0);
        idle(200);
        List<String> t = texts(elv);
        // The expanded rows start with the column headings, then the first subject's rank 3 and
        // score 95.
        assertEquals(Arrays.asList("单元测验", "科目", "排名", "成绩", "语文", "3", "95"), t.subList(0, 7));
        assertEquals(Arrays.asList("期中考试", "第一次月考"), t.subList(t.size() - 2, t.size()));
    }

    @Test
    public void evaluationsSplitDateAndTime() {
        EvluationActivity a = open("13800000001", R.id.more_evluation, EvluationActivity.class);
        ListView lv = list(a, R.id.evluation_lv);
        assertEquals(4, lv.getCount());
        List<String> t = texts(row(lv, 0));
        // The date keeps only month and day; the time goes after the teacher's name.
        assertTrue(t.get(0).matches("\\d\\d月\\d\\d日"));
        assertEquals("王丽 15:30", t.get(1));
        assertEquals(VISIBLE, a.findViewById(R.id.none_evluation).getVisibility());
    }

    @Test
    public void timetablePeriodsAndColouredSubjects() {
        ScheduleActivity a = open("13800000001", R.id.more_schedule, ScheduleActivity.class);
        GridView gv = a.findViewById(R.id.gv_ke);
        // 30 cells are 6 periods by 5 days; the side list labels the 6 periods.
        waitFor(() -> gv.getCount() == 30);
        assertEquals(Arrays.asList("第1节", "第2节", "第3节", "第4节", "第5节", "第6节"), texts(a.findViewById(R.id.lv_ke)));
        // Cell 3 is English, and its rounded background takes that subject's colour resource.
        TextView cell = gv.getAdapter().getView(3, null, gv).findViewById(R.id.name);
        assertEquals("英语", cell.getText().toString());
        assertEquals(a.getResources().getColor(R.color.waiyu),
                ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void classWithoutTimetableOrEvaluationsShowsNeither() {
        // Parent 7's class has neither a timetable nor evaluations; each screen toasts and keeps
        // its none view GONE.
        login("13800000007");
        ScheduleActivity s = start(ScheduleActivity.class);
        assertEquals("暂无课表", toast());
        assertEquals(GONE, s.findViewById(R.id.none_schedule).getVisibility());
        ShadowToast.reset();
        EvluationActivity e = start(EvluationActivity.class);
        // No evaluations gives the paging no-more toast, not a separate empty message.
        assertEquals(e.getString(R.string.load_not_more), toast());
        assertEquals(GONE, e.findViewById(R.id.none_evluation).getVisibility());
    }

    @Test
    public void likedImagesByDayViewSelectAndDelete() {
        CollectActivity a = open("13800000001", R.id.more_collect, CollectActivity.class);
        ListView lv = list(a, R.id.collect_lv);
        // Parent 1's liked images come in 3 day rows, each with its own grid.
        assertEquals(3, lv.getCount());
        GridView g0 = lv.getChildAt(0).findViewById(R.id.item_collect_gv);
        GridView g2 = lv.getChildAt(2).findViewById(R.id.item_collect_gv);
        // Outside edit mode, tapping an image opens the viewer at its position in that day's list.
        g2.performItemClick(g2.getChildAt(2), 2, 2);
        Intent v = nextStarted(a);
        assertEquals(2, v.getIntExtra("extra_index", -1));
        assertEquals("http://www.campus-app.example/Public/Uploads/notice/8_2.png", v.getStringArrayListExtra("extra_data").get(2));

        // The right header button enters edit mode: its label turns to cancel and the delete
        // button appears.
        a.findViewById(R.id.commonright).performClick();
        assertEquals("取消", text(a, R.id.commonright));
        assertEquals(VISIBLE, a.findViewById(R.id.sure_delete).getVisibility());
        // In edit mode taps select an image instead of opening the viewer, so nothing is started.
        g0.performItemClick(g0.getChildAt(0), 0, 0);
        g2.performItemClick(g2.getChildAt(2), 2, 2);
        idle(100);
        assertEquals(VISIBLE, shown(g2.getChildAt(2), R.id.is_check));
        assertNull(shadowOf(a).getNextStartedActivity());

        SchoolServer.setFailing(true); // a server error keeps both images, and says so
        ShadowToast.reset();
        click(a, R.id.sure_delete);
        assertEquals("网络异常，请重试", toast());
        // Both grids keep all 3 images.
        assertEquals(Arrays.asList(3, 3), Arrays.asList(g0.getCount(), g2.getCount()));
        SchoolServer.setFailing(false);
        idle(300); // xUtils drops a click that follows the last one within 300 ms
        // The retried delete removes the two selected images on the server for parent 1, then from
        // each grid.
        a.findViewById(R.id.sure_delete).performClick();
        waitFor(() -> SchoolServer.likedImages("1").equals(Arrays.asList("2", "3", "4", "5", "6", "7")));
        waitFor(() -> g0.getCount() == 2 && g2.getCount() == 2);
    }

    @Test
    public void likedImagesNextTwentyDaysAndRefresh() {
        // Parent 3 has 25 days of liked images: a first page of 20, then 5 more.
        CollectActivity a = open("13800000003", R.id.more_collect, CollectActivity.class);
        ListView lv = list(a, R.id.collect_lv);
        assertEquals(20, lv.getCount());
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 25);
        // Waits 300 ms so a repeated load would show up as extra rows; the count must stay 25.
        idle(300);
        assertEquals(25, lv.getCount());

        SwipeRefreshLayout s = a.findViewById(R.id.swip_refresh);
        // Refreshes by hand here instead of through pullToRefresh, to check the list right after
        // the listener returns.
        s.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
        assertEquals(0, lv.getCount()); // told at once that its rows are gone, not only when the reply lands
        waitFor(() -> !s.isRefreshing());
        assertEquals(20, lv.getCount());
    }

    @Test
    public void feesPaidMarkNoDoublingAndDetail() {
        PayMoneyListActivity a = open("13800000001", R.id.more_payment, PayMoneyListActivity.class);
        ListView lv = list(a, R.id.paymoney_lv);
        // Four fees: row 1 is paid (mark visible), row 2 unpaid (mark GONE).
        assertEquals(4, lv.getCount());
        assertEquals(VISIBLE, shown(row(lv, 1), R.id.pay_is_pay));
        assertEquals(GONE, shown(row(lv, 2), R.id.pay_is_pay));
        scrollToEnd(lv);
        // Only one page exists, so scrolling toasts no more and adds nothing.
        assertEquals(a.getString(R.string.load_not_more), toast());
        assertEquals(4, lv.getCount());
        pullToRefresh(a);
        // A refresh neither toasts nor doubles the rows: still 4.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(4, lv.getCount());

        lv.performItemClick(row(lv, 2), 2, 2);
        PaymoneyDeatilActivity d = start(PaymoneyDeatilActivity.class, nextStarted(a));
        // The unpaid fee's detail lists back, title, name, amount and the unpaid state, in that
        // order.
        assertEquals(Arrays.asList("返回", "缴费详情", "本月午餐费", "缴费金额: 450.00元", "未缴费"), texts(d.getWindow().getDecorView()));
    }
}
