// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    JavaPlugin plugin;
    long next;
    long period; // 0: runs once

    public void runTask(JavaPlugin plugin) { runTaskTimer(plugin, 1, 0); }

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }

    /**
     * Unlike Bukkit, scheduling an already scheduled runnable again does not throw.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.plugin = plugin;
        this.period = period;
        next = Bukkit.getScheduler().now + delay;
        Bukkit.getScheduler().tasks.add(this);
    }

    public void cancel() { Bukkit.getScheduler().tasks.remove(this); }
}
