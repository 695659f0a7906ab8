package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityLinkSpan extends ClickableSpan {
    private final int mSpanId;
    private final AccessibilityNodeInfoCompat mOwner;
    private final int mActionId;

    public AccessibilityLinkSpan(int spanId, AccessibilityNodeInfoCompat owner, int actionId) {
        mSpanId = spanId;
        mOwner = owner;
        mActionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        // Ask the owning node to perform the given action for this span's id.
        final Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", mSpanId);
        // mActionId goes as the first performAction argument, with the span id carried in the
        // bundle beside it.
        mOwner.performAction(mActionId, arguments);
    }
}
