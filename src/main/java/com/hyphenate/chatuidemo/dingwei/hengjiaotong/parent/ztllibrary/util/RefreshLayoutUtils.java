/*
 * Applies the shared setup for pull-to-refresh layouts: three holo colours for the spinner, the
 * refresh listener and the starting spinner state.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class RefreshLayoutUtils {

    /**
     * Sets the refresh listener and colours; when refreshing is true the spinner is set on at once (not posted: a post
     * on a view not yet attached runs after the first layout, which may come after the first reply has stopped it).
     * The callers load their first page right after and stop it when the reply comes.
     */
    public static void initSwipeRefreshLayout(Context context, SwipeRefreshLayout layout,
                                              SwipeRefreshLayout.OnRefreshListener listener, boolean refreshing) {
        layout.setColorSchemeColors(context.getResources().getColor(android.R.color.holo_blue_light),
                context.getResources().getColor(android.R.color.holo_green_light),
                context.getResources().getColor(android.R.color.holo_orange_light));
        layout.setOnRefreshListener(listener);
        // Setting refreshing from code does not call the listener, so the spinner shows without a
        // reload and the caller must start its own first load.
        layout.setRefreshing(refreshing);
    }
}
