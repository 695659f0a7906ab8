/*
 * Declares a callback that takes a view and a span and returns a boolean, plus eight empty
 * abstract span types.
 */
package app.accessibility;

import android.view.View;

public interface SpanClickHandler {
    boolean perform(View view, SpanKindEight span);

    abstract class SpanKindOne extends SpanKindEight {
    }

    abstract class SpanKindTwo extends SpanKindEight {
    }

    abstract class SpanKindThree extends SpanKindEight {
    }

    abstract class SpanKindFour extends SpanKindEight {
    }

    abstract class SpanKindFive extends SpanKindEight {
    }

    abstract class SpanKindSix extends SpanKindEight {
    }

    abstract class SpanKindSeven extends SpanKindEight {
    }

    /**
     * Base of the other seven nested span classes, none of which adds any members.
     */
    abstract class SpanKindEight {
    }
}
