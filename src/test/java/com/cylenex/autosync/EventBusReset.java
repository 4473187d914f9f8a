package com.cylenex.autosync;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test: Robolectric drops the main looper's messages at the end of a test, but the
 * app's EventBus lives on and its main-thread poster would still count a dropped delivery as
 * pending, so no later main-thread event would arrive. Its queue is cleared and the flag reset.
 */
public class EventBusReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            Object bus = defaultInstance.get(null);
            if (bus == null) return;
            Object poster = field(EventBus.class, "mainThreadPoster").get(bus);
            if (poster == null) return;
            Object queue = field(poster.getClass(), "queue").get(poster);
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
                // drop what the last test left
            }
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
