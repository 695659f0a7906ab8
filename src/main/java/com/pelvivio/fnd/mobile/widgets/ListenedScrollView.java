/*
 * A ScrollView that reports every scroll change to one optional listener: first whether the view
 * is at the top or away from it, then the raw new and old offsets.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenedScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // These calls fire on every scroll change, not only when the state changes:
            // onTopReached whenever t is 0, and onTopLeft on every other change.
            if (t == 0)
                scrollListener.onTopReached();
            else scrollListener.onTopLeft();
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onTopReached();

        void onTopLeft();

        void onScrolled(int l, int t, int oldl, int oldt);
    }

}
