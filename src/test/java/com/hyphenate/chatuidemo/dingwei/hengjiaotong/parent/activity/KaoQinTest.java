/*
 * Drives the attendance screens against the stub school server and checks them against values
 * computed here. The in and out helpers rebuild the seeded swipe times for any date. recordDays
 * and counts derive from those the dot count and the late/early line a month should show, so the
 * expectations follow the current date. Each test starts its activity, waits through loaded for
 * the loading dialog to close, then taps or drags with synthetic touch events and reads the views.
 * The zone is set to Asia/Shanghai before each test and restored after it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.AppTestCase;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.datepicker.MonthDateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.TimeZone;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance: the month calendar, a day's card swipes, the older calendar screen (child 1001 of parent 1). */
public class KaoQinTest extends AppTestCase {
    /**
     * Weekday labels Monday first, read at DayOfWeek value minus one in the week_text check.
     */
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    // The seed's swipes (Seed.java): weekdays up to today, none on days 8 and 25, no in on 5/16/27, no out on 6/19/today.
    private static String in(LocalDate d) {
        int n = d.getDayOfMonth();
        // Weekends (values 6 and 7), days after today and days hitting either modulus give null;
        // today itself can still have an in swipe.
        if (d.getDayOfWeek().getValue() > 5 || d.isAfter(LocalDate.now()) || n % 17 == 8 || n % 11 == 5) return null;
        // Days 3, 10, 17, 24 and 31 are late: day 10 gives 08:(5 + 2*5) = 08:15; other days give
        // 07:(40 + 7n mod 15), so day 2 gives 07:54.
        return n % 7 == 3 ? String.format("08:%02d", 5 + n % 4 * 5) : String.format("07:%02d", 40 + n * 7 % 15);
    }

    private static String out(LocalDate d) {
        int n = d.getDayOfMonth();
        // Uses !isBefore, so today and later never have an out swipe, which the older calendar's
        // out_tv check relies on.
        if (d.getDayOfWeek().getValue() > 5 || !d.isBefore(LocalDate.now()) || n % 17 == 8 || n % 13 == 6) return null;
        // Days 4, 13, 22 and 31 leave early: day 13 gives 15:43; others give 16:(35 + 5n mod 20),
        // so day 2 gives 16:45.
        return n % 9 == 4 ? String.format("15:%02d", 40 + n % 10) : String.format("16:%02d", 35 + n * 5 % 20);
    }

    private static int recordDays(YearMonth m) {
        int days = 0;
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) {
            // A day counts if it has either swipe; the total must equal the small dots the
            // calendar draws for the month.
            if (in(d) != null || out(d) != null) days++;
        }
        return days;
    }

    /** "本月迟到N次  早退M次" for the month, or null when it has no swipes. */
    private static String counts(YearMonth m) {
        int late = 0, early = 0;
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) {
            // Late means an in time starting 08 and early an out time starting 15, matching the
            // two branches of in and out.
            if (in(d) != null && in(d).startsWith("08")) late++;
            if (out(d) != null && out(d).startsWith("15")) early++;
        }
        // Next month always gives null, because every day in it is after today.
        return recordDays(m) == 0 ? null : "本月迟到" + late + "次  早退" + early + "次";
    }

    /** The app's users are in China: run app and server in a zone other than the machine's UTC. */
    @Before
    public void inShanghai() {
        // LocalDate.now in this class reads the same default zone, so the expected days follow
        // Shanghai's date too.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        SchoolServer.reset();
    }

    @After
    public void backToDefaultZone() {
        // Null restores the zone the JVM started with, so later tests see the machine's zone
        // again.
        TimeZone.setDefault(null);
    }

    private static void loaded() {
        // The latest dialog must exist; the helper returns once it is no longer showing, which is
        // taken as the end of the load.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        waitFor(() -> !d.isShowing());
    }

    private static void expectMonth(NewKaoQinActivity a, YearMonth m) {
        loaded();
        String expected = counts(m);
        // An empty month is signalled by a toast and a hidden times line, not by zero counts.
        if (expected == null) {
            assertEquals("该月暂无考勤信息", toast());
            assertEquals(View.GONE, a.findViewById(R.id.times).getVisibility());
        } else {
            assertEquals(expected, text(a, R.id.tongji_tv));
            assertEquals(View.VISIBLE, a.findViewById(R.id.times).getVisibility());
        }
    }

    private static void pull(View v) {
        // Drags from y 5 down to 805 in 40-pixel steps, 20 moves, then lifts there: far enough to
        // start a pull-to-refresh.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 45; y <= 805; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 805, 0));
    }

    private static void tap(MonthDateView v, LocalDate d) {
        // Sunday is column 0, so the first day's weekday value mod 7 is its column; a month
        // starting on Wednesday (3) puts day 10 at index 3 + 9 = 12.
        int index = d.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + d.getDayOfMonth() - 1;
        // The view is split into 7 columns and 8 rows, with dates from row 2 on; index 12 lands in
        // column 5, row 12/7 + 2 = 3, tapped at the cell's centre.
        float w = v.getWidth() / 7f, h = v.getHeight() / 8f;
        float x = w * (index % 7) + w / 2, y = h * (index / 7 + 2) + h / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A weekday of last month with both swipes (full) or with only the out swipe. */
    private static LocalDate lastMonthDay(boolean full) {
        // The loop has no end test but always returns inside last month: every day there is before
        // today, and days 5, 16 and 27 lie 11 days apart, so at least one is a weekday with only
        // an out swipe.
        for (LocalDate d = YearMonth.now().minusMonths(1).atDay(1); ; d = d.plusDays(1)) {
            if (out(d) != null && (in(d) != null) == full) return d;
        }
    }

    @Test
    public void monthCalendarShowsCountsDayTimesAndOpensCardRecords() {
        HomeActivity home = start(HomeActivity.class, login("13800000001"));
        click(home, R.id.layout_more);
        home.findViewById(R.id.more_check).performClick();
        Intent open = nextStarted(home);
        assertEquals(NewKaoQinActivity.class.getName(), open.getComponent().getClassName());
        NewKaoQinActivity a = start(NewKaoQinActivity.class, open);
        expectMonth(a, YearMonth.now());

        // Last month has every day before today, so it holds both complete days and days missing a
        // swipe.
        click(a, R.id.iv_left);
        expectMonth(a, YearMonth.now().minusMonths(1));
        MonthDateView calendar = a.findViewById(R.id.monthDateView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        calendar.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // Swipe marks are circles narrower than a fifth of the smaller cell side; larger circles
        // are not counted.
        float dot = Math.min(calendar.getWidth() / 7f, calendar.getHeight() / 8f) * 0.2f;
        int marks = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) if (drawn.getDrawnCircle(i).radius < dot) marks++;
        assertEquals(recordDays(YearMonth.now().minusMonths(1)), marks);
        LocalDate full = lastMonthDay(true), noIn = lastMonthDay(false);
        // A day with only an out swipe shows the untaken label for in and the seeded out time.
        tap(calendar, noIn);
        assertEquals("未打卡", text(a, R.id.into_tv));
        assertEquals(out(noIn), text(a, R.id.out_tv));
        tap(calendar, full);
        assertEquals(in(full), text(a, R.id.into_tv));
        assertEquals(out(full), text(a, R.id.out_tv));
        assertEquals("星期" + WEEK[full.getDayOfWeek().getValue() - 1], text(a, R.id.week_text));

        // The right header button opens the records of the last tapped day, passed as its ISO date
        // string.
        click(a, R.id.commonright);
        Intent records = nextStarted(a);
        assertEquals(KaoQinJiluActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(full.toString(), records.getStringExtra("times"));
        LocalDate sunday = full.with(java.time.DayOfWeek.SUNDAY); // a day without swipes after one with them
        // with(SUNDAY) moves forward within the ISO week, so when that Sunday falls in the next
        // month the Sunday before is used.
        tap(calendar, sunday.getMonth() == full.getMonth() ? sunday : sunday.minusWeeks(1));
        assertEquals("未打卡", text(a, R.id.into_tv));
        assertEquals("未打卡", text(a, R.id.out_tv));

        click(a, R.id.iv_right);
        loaded();
        // Clears a toast the current month raises when it has no swipes yet (a weekend first of
        // the month), so the next check reads only next month's toast.
        ShadowToast.reset();
        click(a, R.id.iv_right);
        expectMonth(a, YearMonth.now().plusMonths(1));
    }

    @Test
    public void cardRecordsOfADayRefreshAndSayWhenNone() {
        login("13800000001");
        LocalDate day = lastMonthDay(true);
        // Last month's complete day, so the list should hold exactly its in and out rows.
        KaoQinJiluActivity a = start(KaoQinJiluActivity.class, new Intent().putExtra("times", day.toString()));
        loaded();
        ListView lv = a.findViewById(R.id.kaoqin_list);
        assertEquals(2, lv.getAdapter().getCount());
        List<String> shown = texts(lv);
        // Each row shows the seeded time with :12 seconds added, plus the child's name, card
        // number and class.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(day.toString(), in(day) + ":12",
                out(day) + ":12", "张小明", "卡号：88001001", "班级：一年级(1)班")));
        ImageView photo = lv.getChildAt(0).findViewById(R.id.img);
        // A drawable with no resource id (-1) means the image shown came from a load, not from the
        // app's resources.
        waitFor(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);

        PullToRefreshScrollView scroll = a.findViewById(R.id.pull_to_refresh_scrollview);
        // The pull must show both the refresh header and a loading dialog, and the reload keeps
        // the same two rows instead of appending.
        pull(scroll);
        assertTrue(scroll.isRefreshing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !scroll.isRefreshing());
        assertEquals(2, lv.getAdapter().getCount());

        ShadowToast.reset();
        // A day in next month has no records: a toast and an empty adapter.
        KaoQinJiluActivity none = start(KaoQinJiluActivity.class,
                new Intent().putExtra("times", YearMonth.now().plusMonths(1).atDay(1).toString()));
        assertEquals("暂无数据", toast());
        assertEquals(0, ((ListView) none.findViewById(R.id.kaoqin_list)).getAdapter().getCount());
    }

    @Test
    public void olderCalendarShowsTodayAndMovesAMonth() {
        login("13800000001");
        KaoQinActivity a = start(KaoQinActivity.class);
        loaded();
        LocalDate today = LocalDate.now();
        // Only an in swipe can exist for today, since out is never seeded for today.
        assertEquals(in(today) == null ? "未打卡" : in(today), text(a, R.id.into_tv));
        assertEquals("未打卡", text(a, R.id.out_tv));

        YearMonth m = YearMonth.now();
        assertEquals(String.format("%d年%02d月", m.getYear(), m.getMonthValue()), text(a, R.id.calendarCenter));
        a.findViewById(R.id.calendarLeft).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loaded();
        m = m.minusMonths(1);
        assertEquals(String.format("%d年%02d月", m.getYear(), m.getMonthValue()), text(a, R.id.calendarCenter));
        // Two right clicks with a single wait: the title must end two months on, at next month.
        a.findViewById(R.id.calendarRight).performClick();
        a.findViewById(R.id.calendarRight).performClick();
        loaded();
        m = m.plusMonths(2);
        assertEquals(String.format("%d年%02d月", m.getYear(), m.getMonthValue()), text(a, R.id.calendarCenter));
    }
}
