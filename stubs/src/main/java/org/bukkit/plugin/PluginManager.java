// Stand-in for the Paper server API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(EventHandler info, Method method, Listener listener) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null) continue;
            method.setAccessible(true);
            handlers.add(new Handler(info, method, listener));
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    /** Calls each handler that takes this event, skipping those that ignore a cancelled one. */
    public <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            if (handler.info().ignoreCancelled() && event.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler stops the dispatch and throws here, where Bukkit logs the
                // error and goes on to the next handler.
                throw new IllegalStateException("Handler " + handler.method() + " failed", e);
            }
        }
        return event;
    }
}
