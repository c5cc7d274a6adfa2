/*
 * Draws a month calendar on a canvas in eight equal rows: year and month, weekday names, then six
 * rows of day cells starting on Sunday. One Calendar, selected, holds both the chosen day and the
 * month shown. Month buttons, day taps and attendance data each change that state and then
 * invalidate, and onDraw recomputes everything from selected, recordDays and the current date. A
 * tap is mapped to a day with the same grid arithmetic onDraw uses, and the optional TextView and
 * DateClick listener are updated after each change.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Kaoqin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤月历：第一行年月，第二行星期，下面六行日期，在代码中绘制。
 * 选中的日期一开始是今天；点击某天选中它、在 TextView 中显示星期几并回调 DateClick；有打卡记录的日子下面画一个点。
 */
public class MonthDateView extends View {
    /**
     * Indexed by DAY_OF_WEEK minus SUNDAY, so index 0 is Sunday, which matches the grid's first
     * column.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;//日期行数
    private static final int HEADER_ROWS = 2;//年月行和星期行

    private Calendar selected = Calendar.getInstance();//选中的日期，其年月即显示的月份
    private TextView weekText;
    private DateClick dateClick;
    /**
     * Days are matched by string equality with each drawn cell's yyyy-MM-dd, so an entry in any
     * other format never marks a day.
     */
    private List<String> recordDays = new ArrayList<String>();//有打卡记录的日期 "yyyy-MM-dd"

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SimpleDateFormat keeps mutable state, so these shared instances belong to the UI thread that
     * draws and handles touches.
     */
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat ymFormat = new SimpleDateFormat("yyyy-MM");

    public MonthDateView(Context context) {
        super(context);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示选中日期星期几的 TextView
     */
    public void setTextView(TextView weekText) {
        this.weekText = weekText;
        showWeek();
    }

    /**
     * Before setTextView, or with a null view, nothing is shown; setTextView calls this once so
     * the label is right from the start.
     */
    private void showWeek() {
        if (weekText != null) {
            weekText.setText("星期" + WEEK[selected.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
        }
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * @return 选中的日期 "yyyy-MM-dd"
     */
    public String getYMD() {
        return ymdFormat.format(selected.getTime());
    }

    /**
     * @return 显示的年月 "yyyy-MM"
     */
    public String getYM() {
        return ymFormat.format(selected.getTime());
    }

    /**
     * 上一月
     */
    public void onLeftClick() {
        changeMonth(-1);
    }

    /**
     * 下一月
     */
    public void onRightClick() {
        changeMonth(1);
    }

    //Calendar.add 把日子夹在新月份的天数之内
    private void changeMonth(int amount) {
        // For example, a selection of Jan 31 plus one month becomes Feb 28 or 29, so the selected
        // day can change, and the label is refreshed with it.
        selected.add(Calendar.MONTH, amount);
        showWeek();
        invalidate();
    }

    /**
     * 考勤数据：有打卡的日子做标记
     */
    public void setListData(List<Kaoqin> list) {
        // The old marks are replaced, not added to.
        recordDays.clear();
        for (int i = 0; i < list.size(); i++) {
            Kaoqin kaoqin = list.get(i);
            // A day counts once any of its check entries has a c_time other than the string "未打卡".
            // Days with no entries, or with only such entries, stay unmarked, and the break keeps
            // a day from being added twice.
            if (kaoqin.check == null) {
                continue;
            }
            for (int j = 0; j < kaoqin.check.size(); j++) {
                if (!"未打卡".equals(kaoqin.check.get(j).c_time)) {
                    recordDays.add(kaoqin.days);
                    break;
                }
            }
        }
        invalidate();
    }

    private Calendar firstOfMonth() {
        // The clone means setting the day to 1 never changes the selection.
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private int firstColumn() {
        // This is the zero-based column of day 1; a month starting on Wednesday gives 4 − 1 = 3.
        return firstOfMonth().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height asks for eight rows of the width's cell size. At width 700 that is 700 / 7 *
        // 8 = 800, and resolveSize lowers it when the parent's spec is smaller.
        int height = resolveSize(width / 7 * (ROWS + HEADER_ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) (ROWS + HEADER_ROWS);
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        // Text is 45% of a row's height, capped at 15sp, so it only shrinks on short views.
        paint.setTextSize(Math.min(cellHeight * 0.45f, maxSize));
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so half their negated sum moves the baseline
        // down far enough to center the glyphs on a cell's middle.
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;

        Calendar first = firstOfMonth();
        paint.setColor(Color.BLACK);
        // Splitting getYM's yyyy-MM at the dash gives the year and the month for the header.
        String[] ym = getYM().split("-");
        canvas.drawText(ym[0] + "年" + ym[1] + "月", getWidth() / 2f, cellHeight / 2f + textOffset, paint);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2f, cellHeight * 1.5f + textOffset, paint);
        }

        Calendar today = Calendar.getInstance();
        String todayYMD = ymdFormat.format(today.getTime());
        int column = firstColumn();
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selectedDay = selected.get(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        for (int day = 1; day <= days; day++) {
            // The index counts cells from the first date row. With column 3, day 1 is index 3 (row
            // 0, column 3) and day 5 is index 7 (row 1, column 0); HEADER_ROWS is then added to
            // the row to get cy.
            int index = column + day - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2f;
            float cy = cellHeight * (index / 7 + HEADER_ROWS) + cellHeight / 2f;
            // first serves as a cursor over the month, so each cell's date string can be compared
            // with today and with recordDays.
            first.set(Calendar.DAY_OF_MONTH, day);
            String ymd = ymdFormat.format(first.getTime());
            // The selected style wins over today's red. Only the day number is compared, which is
            // enough because selected's month is always the month shown.
            if (day == selectedDay) {
                paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setColor(Color.WHITE);
            } else if (ymd.equals(todayYMD)) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
            if (recordDays.contains(ymd)) {
                // The dot is drawn below the number, in white on the blue selection circle so it
                // stays visible there.
                paint.setColor(day == selectedDay ? Color.WHITE : Color.rgb(0x33, 0x99, 0xFF));
                canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.1f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture so that ACTION_UP arrives; the tap is
        // taken where the finger lifts, and every other action goes to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                clickAt(event.getX(), event.getY());
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 由点击位置算出是哪一天，选中并回调
     */
    private void clickAt(float x, float y) {
        // This uses the same grid as onDraw. On a 700×800 view, a lift at (250, 350) gives column
        // 2 and row 3 − 2 = 1.
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) (ROWS + HEADER_ROWS))) - HEADER_ROWS;
        if (row < 0 || row >= ROWS || column < 0 || column > 6) {
            return;
        }
        // With a first column of 3, row 1 column 2 gives 7 + 2 − 3 + 1 = 7. Blank cells before day
        // 1 or after the last day fall outside 1..max and are ignored.
        int day = row * 7 + column - firstColumn() + 1;
        if (day < 1 || day > selected.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        selected.set(Calendar.DAY_OF_MONTH, day);
        showWeek();
        invalidate();
        // The listener fires after the selection and label are updated, so it can already read the
        // new day through getYMD.
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
