/*
 * Serializable value that pairs a string tag with one of five fragment lifecycle stages; the
 * FragmentLifecycleEvent factory is the only way to create one, and toString renders both fields
 * for logging.
 */
package com.pelvivio.passport.event;

import java.io.Serializable;

public class PassportLifecycleEvent implements Serializable {

    public enum Lifecycle {
        onCreate, onStart, onResume, onPause, onStop
    }

    /**
     * Stored exactly as given, null included.
     */
    private String tag;
    private Lifecycle lifecycle;

    private PassportLifecycleEvent(String tag, Lifecycle lifecycle) {
        this.tag = tag;
        this.lifecycle = lifecycle;
    }

    public static final PassportLifecycleEvent FragmentLifecycleEvent(String tag, Lifecycle lifecycle) {
        return new PassportLifecycleEvent(tag, lifecycle);
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "PassportLifecycleEvent{" +
                "tag='" + tag + '\'' +
                ", lifecycle=" + lifecycle +
                '}';
    }
}
