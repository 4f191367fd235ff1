// Stand-in for Bukkit's scheduler.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    final List<BukkitRunnable> tasks = new ArrayList<>();
    long now;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        new BukkitRunnable() {
            @Override
            public void run() { task.run(); }
        }.runTaskLater(plugin, delay);
    }

    public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

    // Runs n ticks; a task scheduled during one waits for the next
    public void tick(long n) {
        // Time moves only through these calls, not on a server clock as in Bukkit.
        for (long end = now + n; now < end; ) {
            now++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (task.next > now || !tasks.contains(task)) continue;
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task);
                task.run();
            }
        }
    }
}
