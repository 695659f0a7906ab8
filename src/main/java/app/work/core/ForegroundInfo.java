/*
 * Immutable value pairing a notification id, the notification itself and a foreground service
 * type, with equality and hashing over all three fields.
 */
package app.work.core;

import android.app.Notification;

public final class ForegroundInfo {

    private final int mNotificationId;

    private final int mForegroundServiceType;

    private final Notification mNotification;

    public ForegroundInfo(
            int notificationId,
            Notification notification,
            int foregroundServiceType) {
        mNotificationId = notificationId;
        mNotification = notification;
        mForegroundServiceType = foregroundServiceType;
    }


    public int getForegroundServiceType() {
        return mForegroundServiceType;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ForegroundInfo that = (ForegroundInfo) o;

        if (mNotificationId != that.mNotificationId) {
            return false;
        }

        if (mForegroundServiceType != that.mForegroundServiceType) {
            return false;
        }

        // equals and hashCode both call methods on mNotification, so they require a non-null
        // notification; the two ints are compared first.
        return mNotification.equals(that.mNotification);
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual 31 multiplier, in the same order that equals
        // checks them, so equal objects give equal hashes.
        int result = mNotificationId;
        result = 31 * result + mForegroundServiceType;
        result = 31 * result + mNotification.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ForegroundInfo{"
                + "mNotificationId=" + mNotificationId
                + ", mForegroundServiceType=" + mForegroundServiceType
                + ", mNotification=" + mNotification
                + '}';
    }
}
