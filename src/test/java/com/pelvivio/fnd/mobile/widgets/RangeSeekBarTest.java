/*
 * Robolectric tests that build three custom widgets without a screen, drive them with synthetic
 * touches or clicks, and read their state back. The two range tests share one setup: laidOutBar
 * gives a bar laid out at exactly 1000 x 100 px with a listener that appends each reported pair to
 * heard. touch() then sends events at x positions from xOf. The assertions check both the selected
 * values and when the listener was called. The grid test feeds Choice items through setDataSource,
 * and the flag test only needs drawing to finish.
 */
package com.pelvivio.fnd.mobile.widgets;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelvivio.fnd.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The month range of the search filters (0 = today .. 13 = anytime): dragging a thumb picks a
 * whole step, the two thumbs never cross, and the listener hears the new range. The filters'
 * category grid shows and checks its items; the kid flag of the account settings draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

    /**
     * Each reported (min, max) pair, in call order. JUnit 4 builds a new test instance for every
     * test method, so the list starts empty in each test.
     */
    private final List<int[]> heard = new ArrayList<>();

    /**
     * xOf assumes this exact 1000 px width, so the measure and layout sizes and xOf must change
     * together.
     */
    private RangeSeekBar laidOutBar() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onValuesChanged(RangeSeekBar b, Object min, Object max) {
                // The listener receives the values as Object. A value that is not an Integer would
                // fail the test here with a ClassCastException.
                heard.add(new int[]{(Integer) min, (Integer) max});
            }
        });
        return bar;
    }

    /**
     * Calls onTouchEvent directly, so no parent dispatch or interception takes part. y is fixed at
     * 50, the middle of the 100 px bar, and metaState is 0. obtain takes the event from a pool, so
     * it is recycled once the bar has handled it.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** x of a step on a 1000 px bar whose thumbs (10 dp radius) leave that much on each side. */
    private static float xOf(RangeSeekBar bar, int step) {
        // Worked example at density 1: the inset is 10 px and the track between the end thumb
        // centres is 980 px.
        float inset = 10 * bar.getResources().getDisplayMetrics().density;
        // Step 0 lands on the left inset and step 13 on 1000 - inset. At density 1, step 3 is 10 +
        // 980 * 3 / 13 ≈ 236.2 px, and steps are about 75.4 px apart.
        return inset + (1000 - 2 * inset) * step / 13f;
    }

    @Test
    public void draggingTheMinimumThumbSelectsAWholeStepAndNotifiesAtTheEnd() {
        RangeSeekBar bar = laidOutBar();
        // Setting both ends first fixes the starting range at 0..13 whatever the bar's defaults
        // are.
        bar.setSelectedMinValue(0);
        bar.setSelectedMaxValue(13);

        // A down on step 0 grabs the minimum thumb, which sits there.
        touch(bar, MotionEvent.ACTION_DOWN, xOf(bar, 0));
        // Landing 5 px past step 3, well short of the next step, checks that the thumb settles on
        // the nearest whole step.
        touch(bar, MotionEvent.ACTION_MOVE, xOf(bar, 3) + 5);
        // Without setNotifyWhileDragging, the move alone must not reach the listener.
        assertEquals(0, heard.size());
        touch(bar, MotionEvent.ACTION_UP, xOf(bar, 3) + 5);

        // The getters return boxed values, so the expected values are boxed and assertEquals
        // compares them as objects.
        assertEquals(Integer.valueOf(3), bar.getSelectedMinValue());
        assertEquals(Integer.valueOf(13), bar.getSelectedMaxValue());
        // Exactly one notification arrives, on ACTION_UP, and it carries the final range 3..13.
        assertEquals(1, heard.size());
        assertEquals(3, heard.get(0)[0]);
        assertEquals(13, heard.get(0)[1]);
    }

    @Test
    public void thumbsDoNotCrossAndNotifyWhileDraggingWhenAsked() {
        RangeSeekBar bar = laidOutBar();
        // With this on, the listener is called during moves. The test sends no ACTION_UP, so
        // anything heard came from the move.
        bar.setNotifyWhileDragging(true);
        bar.setSelectedMinValue(2);
        bar.setSelectedMaxValue(6);

        // A down on step 6 grabs the maximum thumb, since the minimum sits at step 2.
        touch(bar, MotionEvent.ACTION_DOWN, xOf(bar, 6));
        // Dragging the maximum to step 1, below the minimum, must stop it at the minimum's step 2
        // instead of letting it pass.
        touch(bar, MotionEvent.ACTION_MOVE, xOf(bar, 1));

        assertEquals(Integer.valueOf(2), bar.getSelectedMaxValue());
        // The last notification already reports max 2, which shows it was sent during the move.
        assertEquals(2, heard.get(heard.size() - 1)[1]);
    }

    /** A category of the filters' check grid. */
    static class Choice extends GridCheckGroupLayout.Item {
        private final String text;
        private boolean selected;

        Choice(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        @Override public boolean isSelected() { return selected; }
        @Override public String getDisplayText() { return text; }
        @Override public void setSelected(boolean selected) { this.selected = selected; }
    }

    @Test
    public void checkGridShowsItsItemsSpacedBetweenCellsAndFollowsTheTaps() {
        // The spacings are given in px, so the expected margins below do not depend on screen
        // density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpacing, "6px").addAttribute(R.attr.verticalSpacing, "4px").build();
        GridCheckGroupLayout<Choice> grid = new GridCheckGroupLayout<>(RuntimeEnvironment.getApplication(), attrs);
        // With two columns, Running and Cycling fill the first row and Swimming sits alone on the
        // second.
        grid.setColumnCount(2);
        List<Choice> choices = asList(new Choice("Running", false), new Choice("Cycling", true), new Choice("Swimming", false));
        // The assertions below expect one child per item, in list order, each a checked-or-not
        // TextView taken from the item's state.
        grid.setDataSource(choices);

        assertEquals(3, grid.getChildCount());
        assertEquals("Cycling", ((TextView) grid.getChildAt(1)).getText().toString());
        assertTrue(((Checkable) grid.getChildAt(1)).isChecked());
        GridLayout.LayoutParams second = (GridLayout.LayoutParams) grid.getChildAt(1).getLayoutParams();
        GridLayout.LayoutParams third = (GridLayout.LayoutParams) grid.getChildAt(2).getLayoutParams();
        // Spacing goes only between cells. The second column gets the 6 px left margin, and the
        // first column gets none.
        assertEquals(6, second.leftMargin);
        assertEquals(0, second.topMargin);
        // The first row gets no top margin, while the second row gets the 4 px vertical spacing.
        assertEquals(0, third.leftMargin);
        assertEquals(4, third.topMargin);

        // The first tap checks Running. The second unchecks Cycling, which started checked, so
        // only Running remains.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Choice keeps Object's equals, so this compares identity: getCheckedItems must return the
        // same objects that were passed in.
        assertEquals(asList(choices.get(0)), grid.getCheckedItems());
    }

    @Test
    public void kidFlagOfTheSettingsRowDrawsWithoutColorAttributes() {
        // Inflating through a ContextThemeWrapper with AppTheme lets the layout's theme attributes
        // resolve. The parent is null, so the row gets no layout params from a container.
        View row = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.item_settings_kid, null);
        KidFlagView flag = row.findViewById(R.id.kid_flag);
        // The fill colour is passed as a hex string without a leading '#', and the letter is set
        // by code rather than by layout attributes.
        flag.setFillColor("43a047");
        flag.setLetter("A");
        flag.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        flag.layout(0, 0, 40, 48);
        // There is no assertion: the test passes if measure, layout and drawing onto a 40 x 48
        // ARGB bitmap finish without throwing.
        flag.draw(new Canvas(Bitmap.createBitmap(40, 48, Bitmap.Config.ARGB_8888)));
    }
}
