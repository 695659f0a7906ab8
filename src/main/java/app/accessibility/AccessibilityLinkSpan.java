package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityLinkSpan extends ClickableSpan {
    private final int mSpanId;
    private final AccessibilityNodeInfoCompat mOwner;
    private final int mPosition;

    public AccessibilityLinkSpan(int spanId, AccessibilityNodeInfoCompat owner, int position) {
        mSpanId = spanId;
        mOwner = owner;
        mPosition = position;
    }

    @Override
    public void onClick(View widget) {
        // Ask the owning node to perform the given action for this span's id.
        final Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", mSpanId);
        // mPosition goes as the first performAction argument, with the span id carried in the
        // bundle beside it.
        mOwner.performAction(mPosition, arguments);
    }
}
