/*
 * Adds swipe-to-reveal rows to a ListView by reading touches in dispatchTouchEvent before the list
 * handles them. A mostly horizontal drag past the touch slop cancels the list's own handling and
 * scrolls the touched row's content left by its R.id.delete child's width, or back on a rightward
 * drag. Only one row is open at a time; a touch on any other row closes it first.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;

/**
 * 行可左滑的 ListView：向左滑动一行，该行内容左移 delete 视图的宽度，露出删除按钮；turnToNormal() 还原
 */
public class FQQListView extends ListView {
    private int touchSlop;
    private float downX, downY;
    private View touchView;//按下的行
    private View openView;//已滑开的行
    /**
     * True from the moment a drag is judged horizontal until the gesture ends; while set, the list
     * receives no further events.
     */
    private boolean swiping;

    public FQQListView(Context context) {
        super(context);
        init(context);
    }

    public FQQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FQQListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // Adapter position minus first visible position gives the child index, e.g.
                // position 12 with 10 first visible is child 2; touches between rows give no row.
                touchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (openView != null && openView != touchView) {
                    turnToNormal();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A drag counts only when its horizontal travel from the down point passes the
                // slop and exceeds its vertical travel; once swiping is set the test is not
                // repeated in that gesture, so the first qualifying move fixes open or close.
                if (!swiping && touchView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //取消列表自身的点击、长按和滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (dx < 0) {
                        openRow(touchView);
                    } else {
                        turnToNormal();
                    }
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The up ending a swipe is consumed, so the list never turns it into an item
                    // click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openRow(View row) {
        View delete = row.findViewById(R.id.delete);
        if (delete == null) {
            return;
        }
        row.scrollTo(delete.getWidth(), 0);
        openView = row;
    }

    /**
     * 把滑开的行还原
     */
    public void turnToNormal() {
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
    }
}
