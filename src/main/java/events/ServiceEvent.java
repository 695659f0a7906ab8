package events;

import de.greenrobot.event.EventBus;

/**
 * Posted when the signed-in state or the user changes.
 */
public class ServiceEvent {

    public static void post() {
        EventBus.getDefault().post(new ServiceEvent());
    }
}
