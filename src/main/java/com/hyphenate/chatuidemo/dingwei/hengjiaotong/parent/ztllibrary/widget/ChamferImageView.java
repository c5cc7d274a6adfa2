/*
 * Clips the image drawing to a rounded rectangle the size of the view, rebuilt on every draw so it
 * follows size changes.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners. */
public class ChamferImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ChamferImageView(Context context) {
        super(context);
    }

    public ChamferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChamferImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius is 6dp in pixels, e.g. 12px at density 2.
        float radius = 6 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save/restore keeps the clip to this draw; the background is drawn before onDraw and so
        // keeps square corners.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
