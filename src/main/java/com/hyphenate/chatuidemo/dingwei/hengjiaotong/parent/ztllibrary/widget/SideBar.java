/*
 * Draws 27 index labels, A to Z then #, in equal-height slots stacked down the view, and maps a
 * finger's y to one of them. While touched it uses the pressed background and bolds and recolours
 * the current label; on each label change it calls the listener and shows the label in an optional
 * TextView. Lifting restores the normal background and hides that TextView.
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
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，触摸时回调所触字母并在给定的 TextView 中显示
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 when no finger is down; reset on every lift, so touching the same letter again calls the
     * listener again.
     */
    private int choose = -1;//选中的字母
    private Paint paint = new Paint();
    private TextView mTextDialog;

    private int textColor = Color.GRAY;
    private int chooseTextColor = Color.BLACK;
    private int backgroundColor = Color.TRANSPARENT;
    private int pressedBackgroundColor = Color.LTGRAY;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示所触字母的 TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * @param textColor              字母颜色
     * @param chooseTextColor        选中字母颜色
     * @param backgroundColor        背景色
     * @param pressedBackgroundColor 按下时背景色
     */
    public void setColor(int textColor, int chooseTextColor, int backgroundColor, int pressedBackgroundColor) {
        this.textColor = textColor;
        this.chooseTextColor = chooseTextColor;
        this.backgroundColor = backgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        // The background changes at once, not only on the next touch end.
        setBackgroundColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each label gets height / 27, e.g. 20px in a 540px-tall bar; text is 80% of that, capped
        // at 14sp, and centred in its slot by the ascent and descent.
        float singleHeight = (float) height / LETTERS.length;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setAntiAlias(true);
        paint.setTextSize(Math.min(singleHeight * 0.8f, maxSize));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? chooseTextColor : textColor);
            paint.setFakeBoldText(i == choose);
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int oldChoose = choose;
        // y as a share of the height times 27: y = 100 in a 540px bar gives 5, "F". Casting
        // truncates toward zero, so a y just above the top still gives 0, while y past the bottom
        // gives 27 or more.
        final int c = (int) (event.getY() / getHeight() * LETTERS.length);//点击的字母序号

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(backgroundColor);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(pressedBackgroundColor);
                // Only a change of letter reports, so a finger resting on one label calls the
                // listener once; indexes outside 0..26 are skipped but still keep the pressed
                // background.
                if (oldChoose != c && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Always consuming the event keeps the whole gesture, down to its up, coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
