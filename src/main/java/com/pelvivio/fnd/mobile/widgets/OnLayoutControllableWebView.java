/*
 * A WebView that fires a one-shot listener callback on the first layout pass after
 * requestLayoutCallback in which the view's size or position changed.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class OnLayoutControllableWebView extends WebView {
    private boolean pendingLayout;
    private OnLayoutListener layoutListener;

    public interface OnLayoutListener {
        void onLayoutChanged();
    }

    public OnLayoutControllableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnLayoutControllableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only arms the flag; this method does not request a layout, and the callback waits for a
     * layout pass where changed is true.
     */
    public void requestLayoutCallback() {
        pendingLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Passes where changed is false leave the request armed. The flag is cleared before the
        // listener check, so a request with no listener is consumed silently.
        if (pendingLayout && changed) {
            pendingLayout = false;
            if (layoutListener != null) {
                layoutListener.onLayoutChanged();
            }
        }
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.layoutListener = onLayoutListener;
    }

}
