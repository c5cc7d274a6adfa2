/*
 * Lays out its content in code with no layout resource: a vertical LinearLayout, centred and
 * padded on all sides, takes the spinner first and the message TextView second, then becomes the
 * content view; the theme comes from the caller, and touches outside the dialog don't close it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small loading dialog: a spinner above the message. */
public class FYuanTikuDialog extends Dialog {

    public FYuanTikuDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        // 16 density-independent pixels turned into pixels, e.g. 32 at density 2.0; the text gets
        // half of that above it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
