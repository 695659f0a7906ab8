/*
 * Static pass-throughs that hand scroll limits and a virtual-descendant source straight to an
 * AccessibilityRecord, adding no checks or conversions of their own.
 */
package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordHelper {
    public static void setMaxScrollX(AccessibilityRecord record, int maxScroll) {
        record.setMaxScrollX(maxScroll);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScroll) {
        record.setMaxScrollY(maxScroll);
    }

    public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
        record.setSource(root, virtualDescendantId);
    }
}
