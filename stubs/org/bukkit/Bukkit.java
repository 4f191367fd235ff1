// Stand-in for Bukkit: one server's players, plug-ins and scheduler.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static List<Player> players;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;

    // Begins a fresh server
    public static void reset() {
        players = new ArrayList<>();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
    }

    /**
     * Hands out the live mutable list; Bukkit's own collection is read-only.
     */
    public static List<Player> getOnlinePlayers() { return players; }

    public static PluginManager getPluginManager() { return pluginManager; }

    public static BukkitScheduler getScheduler() { return scheduler; }
}
