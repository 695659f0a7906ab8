package com.pelvivio.fnd.mobile.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The month range of the search filters (0 = today .. 13 = anytime): dragging a thumb picks a
 * whole step, the two thumbs never cross, and the listener hears the new range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

    private final List<int[]> heard = new ArrayList<>();

    private RangeSeekBar laidOutBar() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onValuesChanged(RangeSeekBar b, Object min, Object max) {
                heard.add(new int[]{(Integer) min, (Integer) max});
            }
        });
        return bar;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** x of a step on a 1000 px bar whose thumbs (10 dp radius) leave that much on each side. */
    private static float xOf(RangeSeekBar bar, int step) {
        float inset = 10 * bar.getResources().getDisplayMetrics().density;
        return inset + (1000 - 2 * inset) * step / 13f;
    }

    @Test
    public void draggingTheMinimumThumbSelectsAWholeStepAndNotifiesAtTheEnd() {
        RangeSeekBar bar = laidOutBar();
        bar.setSelectedMinValue(0);
        bar.setSelectedMaxValue(13);

        touch(bar, MotionEvent.ACTION_DOWN, xOf(bar, 0));
        touch(bar, MotionEvent.ACTION_MOVE, xOf(bar, 3) + 5);
        assertEquals(0, heard.size());
        touch(bar, MotionEvent.ACTION_UP, xOf(bar, 3) + 5);

        assertEquals(Integer.valueOf(3), bar.getSelectedMinValue());
        assertEquals(Integer.valueOf(13), bar.getSelectedMaxValue());
        assertEquals(1, heard.size());
        assertEquals(3, heard.get(0)[0]);
        assertEquals(13, heard.get(0)[1]);
    }

    @Test
    public void thumbsDoNotCrossAndNotifyWhileDraggingWhenAsked() {
        RangeSeekBar bar = laidOutBar();
        bar.setNotifyWhileDragging(true);
        bar.setSelectedMinValue(2);
        bar.setSelectedMaxValue(6);

        touch(bar, MotionEvent.ACTION_DOWN, xOf(bar, 6));
        touch(bar, MotionEvent.ACTION_MOVE, xOf(bar, 1));

        assertEquals(Integer.valueOf(2), bar.getSelectedMaxValue());
        assertEquals(2, heard.get(heard.size() - 1)[1]);
    }
}
