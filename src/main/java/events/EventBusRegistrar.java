package events;

import de.greenrobot.event.EventBus;

/**
 * Registers subscribers with the default event bus; subscribers receive events through methods
 * named onEvent / onEventMainThread.
 */
public final class EventBusRegistrar {

    private EventBusRegistrar() {
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
