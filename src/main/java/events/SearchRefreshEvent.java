package events;

import de.greenrobot.event.EventBus;

/**
 * Posted when the saved search filters changed, so open search results load again.
 */
public class SearchRefreshEvent {

    public static void post() {
        EventBus.getDefault().post(new SearchRefreshEvent());
    }
}
