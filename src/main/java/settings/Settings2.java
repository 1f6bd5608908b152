/*
 * Wraps a private EventBus instance rather than the default one, so only subscribers registered
 * through this object receive what it posts.
 */
package settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The app's event bus (EventBus). Objects without @Subscribe methods may register and unregister;
 * they simply receive nothing.
 */
public class Settings2 {

    private final EventBus bus = new EventBus();

    public void register(Object subscriber) {
        // EventBus rejects a class without @Subscribe methods and a second registration of the
        // same object, so both are checked first.
        if (hasSubscribeMethods(subscriber.getClass()) && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        // An object that was never registered is left alone.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    private static boolean hasSubscribeMethods(Class<?> type) {
        // The walk climbs superclasses and stops at the first whose name starts with "android".
        for (Class<?> c = type; c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }
}
