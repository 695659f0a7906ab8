/*
 * Makes the Checkable views inside it mutually exclusive, like a radio group. On attach it walks
 * its view tree depth-first and records each Checkable, registering itself as the listener of each
 * KidGenderRadioButton. When one of them reports that it is checked, the previously checked view
 * is toggled off and the new one is remembered. The nested CheckChangeListener has no methods; its
 * setter ignores its argument and its getter returns null.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class KidGenderRadioGroupLayout extends LinearLayout implements KidGenderRadioButton
        .CheckChangeListener {
    public interface CheckChangeListener {
    }

    private List children;
    /**
     * The most recent Checkable seen as checked, either at collection time or through a callback.
     */
    private Checkable checkedView;

    public CheckChangeListener getCheckChangeListener() {
        return null;
    }

    public KidGenderRadioGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildList();
    }

    public KidGenderRadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildList();
    }

    public void setCheckChangeListener(CheckChangeListener listener) {

    }

    private void initChildList() {
        children = new ArrayList();
    }

    /**
     * When several views start out checked, the last one collected becomes checkedView.
     */
    private void addCheckable(Checkable view) {
        children.add(view);
        if (view.isChecked()) {
            checkedView = view;
        }
        if (view instanceof KidGenderRadioButton) {
            KidGenderRadioButton button = (KidGenderRadioButton) view;
            button.refreshDrawableState();
            button.setCheckChangeListener(this);
            button.findIconView();
        }
    }

    /**
     * Recursion stops at a Checkable, so children of a Checkable ViewGroup are never searched.
     */
    private void collectCheckables(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof Checkable) {
                addCheckable((Checkable) view);
            } else if (view instanceof ViewGroup) {
                collectCheckables((ViewGroup) view);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Collection runs only on attach, so Checkables added later are not registered until the
        // layout is attached again.
        collectCheckables(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onCheckedChanged(boolean isChecked, Checkable checkable) {
        // Example: A is checked and B is clicked, so B calls setChecked(true), then this method
        // toggles A off, and then checkedView becomes B. toggle does not call back, so this does
        // not recurse.
        if (checkedView != null && checkedView.isChecked() && checkedView != checkable && checkable.isChecked()) {
            checkedView.toggle();
        }

        if (checkable instanceof KidGenderRadioButton) {
            ((KidGenderRadioButton) checkable).refreshDrawableState();
        }

        // A report of false leaves checkedView pointing at a view that is now unchecked; the
        // isChecked test above covers that case.
        if (isChecked)
            checkedView = checkable;
    }
}
