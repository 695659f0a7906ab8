package com.pelvivio.consumer.passport;

import androidx.annotation.Keep;

/**
 * Marker interface for user profiles.
 */
@Keep
public interface Profile {
}
