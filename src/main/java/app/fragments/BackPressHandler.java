package app.fragments;

/**
 * A fragment that wants the back press first; returns true when it handled it.
 */
public interface BackPressHandler {
    boolean handleBackPressed();
}
