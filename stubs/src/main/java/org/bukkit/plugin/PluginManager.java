// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<Listener>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Runs handlers in getMethods order, ignoring EventPriority and ignoreCancelled,
                // both of which Bukkit honours.
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) { continue; }
                try {
                    method.invoke(listener, event);
                } catch (Exception ex) {
                    Bukkit.getServer().getConsoleSender().sendMessage("Could not pass event " + event.getClass().getSimpleName() + ": " + ex.getCause());
                }
            }
        }
    }
}
