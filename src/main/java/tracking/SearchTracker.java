package tracking;

import events.SearchRefreshEvent;

/**
 * Follows the user's searches.
 */
public final class SearchTracker {

    private SearchTracker() {
    }

    /**
     * Called when new search filters were applied: the open search results are told to load again.
     */
    public static void trackSearch() {
        SearchRefreshEvent.post();
    }
}
