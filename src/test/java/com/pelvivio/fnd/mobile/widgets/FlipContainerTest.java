package com.pelvivio.fnd.mobile.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlipContainerTest {

  @Test
  public void slotsOfTheInflatedLayoutTakeTheViews() {
    Context context = RuntimeEnvironment.getApplication();
    FlipContainer container = new FlipContainer(context, Robolectric.buildAttributeSet().build());

    // flip_container was merged into the container: four slots, the fronts are FlipLinearLayouts.
    assertEquals(4, container.getChildCount());
    ViewGroup frontTop = container.findViewById(R.id.front_top);
    ViewGroup backBottom = container.findViewById(R.id.back_bottom);
    assertTrue(frontTop instanceof FlipLinearLayout);
    assertSame(container, frontTop.getParent());

    TextView first = new TextView(context);
    TextView second = new TextView(context);
    container.setFrontTopView(first);
    container.setFrontTopView(second);
    assertEquals(1, frontTop.getChildCount());
    assertSame(frontTop, second.getParent());

    View back = new View(context);
    container.setBackBottomView(back);
    assertSame(backBottom, back.getParent());
    container.setBackBottomView(null);
    assertEquals(0, backBottom.getChildCount());
  }
}
