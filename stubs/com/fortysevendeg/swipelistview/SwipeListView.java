/*
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview), which no registry
 * serves. A ListView whose rows are swiped to the left to show a view behind them: a row's last
 * child is its front view, its first child the back view. Swiping the front view past half the
 * way, or openAnimate, slides it left until offsetLeft pixels of it stay visible; closeAnimate
 * slides it back. A closed row's front view takes its touches, so a tap on it is an item click
 * (onClickFrontView) and the back view's buttons take touches only while the row is open; a tap on
 * an open row outside them goes to onClickBackView.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {
    public static final int SWIPE_ACTION_REVEAL = 0;

    private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
    private final Set<Integer> opened = new HashSet<>();
    private final int touchSlop;
    private int offsetLeft;
    private int downPosition = INVALID_POSITION;
    private float downX;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemClickListener((parent, view, position, id) -> {
            if (opened.contains(position)) {
                listener.onClickBackView(position);
            } else {
                listener.onClickFrontView(position);
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        // rows open by swiping only
    }

    public void openAnimate(int position) {
        View front = frontView(position);
        if (front == null) {
            return;
        }
        listener.onStartOpen(position, SWIPE_ACTION_REVEAL, false);
        front.animate().translationX(-openDistance(front)).start();
        opened.add(position);
        listener.onOpened(position, false);
    }

    public void closeAnimate(int position) {
        View front = frontView(position);
        if (front != null) {
            listener.onStartClose(position, false);
            front.animate().translationX(0).start();
        }
        if (opened.remove(position)) {
            listener.onClosed(position, false);
        }
    }

    public void closeOpenedItems() {
        for (Integer position : new HashSet<>(opened)) {
            closeAnimate(position);
        }
    }

    /** Before the rows see a touch: the front view of a closed row takes it; a sideways move is a swipe. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            final int position = pointToPosition((int) event.getX(), (int) event.getY());
            downPosition = position;
            swiping = false;
            View front = frontView(position);
            if (front != null) {
                front.setOnClickListener(v -> performItemClick((View) v.getParent(), position, getItemIdAtPosition(position)));
                front.setClickable(!opened.contains(position));
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && frontView(downPosition) != null
                && Math.abs(event.getX() - downX) > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View front = frontView(downPosition);
                float dx = event.getX() - downX;
                if (!swiping && front != null && Math.abs(dx) > touchSlop) {
                    swiping = true;
                    listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, dx > 0);
                }
                if (swiping) {
                    float start = opened.contains(downPosition) ? -openDistance(front) : 0;
                    float x = Math.max(-openDistance(front), Math.min(0, start + dx));
                    front.setTranslationX(x);
                    listener.onMove(downPosition, x);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    View swiped = frontView(downPosition);
                    if (swiped != null && -swiped.getTranslationX() > openDistance(swiped) / 2) {
                        openAnimate(downPosition);
                    } else {
                        closeAnimate(downPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private float openDistance(View front) {
        return Math.max(0, front.getWidth() - offsetLeft);
    }

    private View frontView(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }
}
