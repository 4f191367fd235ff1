// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> enabled = new HashMap<>(); // by name
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public JavaPlugin getPlugin(String name) { return enabled.get(name); }

    public void enablePlugin(JavaPlugin plugin) {
        enabled.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (!enabled.values().remove(plugin)) return;
        plugin.onDisable();
        listeners.values().removeIf(plugin::equals);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners.keySet()) {
            for (Method method : listener.getClass().getMethods()) {
                // Takes any event object and matches on parameter type alone, unlike Bukkit, which
                // requires Event subclasses and sorts handlers by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
