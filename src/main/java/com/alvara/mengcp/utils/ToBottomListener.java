package com.alvara.mengcp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Back-to-top button and reached-bottom event for a scroll view or a list/grid. The button shows
 * once the user has scrolled down and scrolls back to the top when tapped. The bottom event fires
 * once each time the user arrives at the bottom, and again only after leaving it (or after more
 * rows were added), so a paging request is not sent twice for the same arrival.
 */
public class ToBottomListener {

    public interface OnToBottomListener {
        void onToBottomEvent(View v);
    }

    public static void backToTop(Context context, final ScrollView scrollView, final ImageButton backTopButton,
                                 final OnToBottomListener listener) {
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
                backTopButton.setVisibility(View.GONE);
            }
        });
        // A ScrollView has no scroll listener of its own before API 23, so the window's scroll
        // notifications are used. They come for every scroll in the window, including those of
        // hidden fragments, hence the isShown check.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            private boolean atBottom = false;

            @Override
            public void onScrollChanged() {
                if (!scrollView.isShown()) {
                    return;
                }
                int scrollY = scrollView.getScrollY();
                if (scrollY > scrollView.getHeight()) {
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }
                if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollY + scrollView.getHeight()) {
                    if (!atBottom) {
                        atBottom = true;
                        listener.onToBottomEvent(scrollView);
                    }
                } else {
                    atBottom = false;
                }
            }
        });
    }

    public static void backToTop(Context context, final AbsListView listView, final ImageButton backTopButton,
                                 final OnToBottomListener listener) {
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
                backTopButton.setVisibility(View.GONE);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !atBottom && lastRowShown(view)) {
                    atBottom = true;
                    listener.onToBottomEvent(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 0) {
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }
                // Also called after the adapter grows, so appended rows reset the latch.
                if (!lastRowShown(view)) {
                    atBottom = false;
                }
            }
        });
    }

    /**
     * Whether the last row is shown. Footers don't count: the pull-to-refresh footer is 0 tall, and
     * a layout pass at the bottom (a picture that came) leaves it out of the shown rows.
     */
    private static boolean lastRowShown(AbsListView view) {
        int footers = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
        return view.getLastVisiblePosition() >= view.getCount() - 1 - footers;
    }
}
