/*
 * Draws a month grid itself: a Sunday-first weekday header, then up to six week rows, with today
 * in red and the tapped day on a blue circle. Drawing and hit-testing both read one Calendar kept
 * on the 1st of the shown month; the month methods move it, and a tap is turned back into a day,
 * stored and reported.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期标题加六行日期，在代码中绘制；点击某天回调 OnItemClickListener
 */
public class MyCalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    /**
     * Always kept at midnight on the 1st: firstColumn reads its weekday, and adding months to a
     * 1st never has to clamp the day.
     */
    private Calendar calendar = Calendar.getInstance();//显示的月份（当月1日）
    /**
     * Holds a full date, so the highlight reappears when its month is shown again and is absent in
     * other months.
     */
    private Date downDate;//点击的日期
    private OnItemClickListener onItemClickListener;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleDateFormat ymFormat = new SimpleDateFormat("yyyy-MM");

    public MyCalendarView(Context context) {
        super(context);
        init();
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setCalendarData(new Date());
    }

    /**
     * 显示该日期所在的月份
     */
    public void setCalendarData(Date date) {
        calendar.setTime(date);
        // Moving to the 1st must come before invalidate, since onDraw places days from the 1st's
        // weekday.
        toFirstDay();
        invalidate();
    }

    private void toFirstDay() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @return 显示的年月 "yyyy-MM"
     */
    public String getYearAndmonth() {
        return ymFormat.format(calendar.getTime());
    }

    /**
     * 上一月
     *
     * @return "yyyy-MM"
     */
    public String clickLeftMonth() {
        calendar.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 下一月
     *
     * @return "yyyy-MM"
     */
    public String clickRightMonth() {
        calendar.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 只有单选：选中的起止日期都是点击的日期
     */
    public boolean isSelectMore() {
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int firstColumn() {
        // SUNDAY is 1, so the 1st's column is 0 for Sunday up to 6 for Saturday, matching WEEK; a
        // month starting on Wednesday gives 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square by default: width 700 gives 100 per column and a wanted height of 700
        // for seven rows, which the parent's spec can still limit.
        int height = resolveSize(width / 7 * (ROWS + 1), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) (ROWS + 1);
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paint.setTextSize(Math.min(cellHeight * 0.45f, maxSize));
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this offset moves the baseline down to centre the text on a given
        // y.
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;

        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2f, cellHeight / 2f + textOffset, paint);
        }

        Calendar today = Calendar.getInstance();
        Calendar down = null;
        if (downDate != null) {
            down = Calendar.getInstance();
            down.setTime(downDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int first = firstColumn();
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2f;
            // With the 1st in column 3, day 10 has index 12: column 5, and week row 1, drawn under
            // the header as grid row 2.
            float cy = cellHeight * (index / 7 + 1) + cellHeight / 2f;
            boolean isDown = down != null && down.get(Calendar.YEAR) == year && down.get(Calendar.MONTH) == month
                    && down.get(Calendar.DAY_OF_MONTH) == day;
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            if (isDown) {
                paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else if (isToday) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for down is what makes the view receive the later up; moves go to
                // the default handling.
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
        int column = (int) (x / (getWidth() / 7f));
        // Minus one drops the header row, so taps on weekday titles give -1 and are ignored.
        int row = (int) (y / (getHeight() / (float) (ROWS + 1))) - 1;
        if (row < 0 || row >= ROWS || column < 0 || column > 6) {
            return;
        }
        // Reverses the drawing index: row 1, column 5 with first column 3 gives 7 + 5 - 3 + 1 =
        // 10; blank cells before the 1st or after the last day fall outside the range.
        int day = row * 7 + column - firstColumn() + 1;
        if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        // A clone, so setting the day leaves the shown month's 1st untouched.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        downDate = c.getTime();
        invalidate();
        if (onItemClickListener != null) {
            // Single selection, so the start, end and tapped dates are one and the same object.
            onItemClickListener.OnItemClick(downDate, downDate, downDate);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }
}
