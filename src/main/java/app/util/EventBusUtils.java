package app.util;

public class EventBusUtils {

    /**
     * Each call fetches the instance from f() anew; nothing is cached here.
     */
    public static void register(Object subscriber) {
        j.a.a.c_2.f().a(subscriber);
    }

    /**
     * Acts only when the check returns false; unregisterSafe is the mirror case, acting only when
     * it returns true.
     */
    public static void registerSafe(Object subscriber) {
        if (!j.a.a.c_2.f().b(subscriber)) {
            j.a.a.c_2.f().e(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        j.a.a.c_2.f().c(subscriber);
    }

    public static void unregisterSafe(Object subscriber) {
        if (j.a.a.c_2.f().b(subscriber)) {
            j.a.a.c_2.f().g(subscriber);
        }
    }

    public static void post(Object event) {
        j.a.a.c_2.f().d(event);
    }

    public static void postSticky(Object event) {
        j.a.a.c_2.f().f(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return j.a.a.c_2.f().a(eventType);
    }
}
