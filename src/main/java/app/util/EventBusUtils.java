/*
 * Thin static wrappers over the default EventBus for registering, posting and reading sticky
 * events. The Safe variants check isRegistered first, so registering a subscriber that is already
 * registered, or unregistering one that is not, is skipped rather than passed to EventBus.
 */
package app.util;

public class EventBusUtils {

    /**
     * Each call fetches the instance from getDefault() anew; nothing is cached here.
     */
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public static void registerSafe(Object subscriber) {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // every caller hands a subscriber here, and this member unregisters it
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }

    public static void unregisterSafe(Object subscriber) {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        // Returns the latest sticky event posted of this type, or null when none has been posted.
        return org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(eventType);
    }
}
