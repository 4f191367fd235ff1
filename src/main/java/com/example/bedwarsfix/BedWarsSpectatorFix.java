/*
 * Bukkit plugin entry point that requires BedWars1058, registers the spectator listener and runs a
 * repeating cleanup. Each cleanup strips very long invisibility from players who are not true
 * spectators and very long mining fatigue from everyone, then makes every online player visible to
 * every other. After that it has the listener re-hide and re-apply effects to true spectators.
 * Cleanup also runs from the "cleanup" subcommand and, when config allows, on disable. "reload"
 * rereads the config and restarts the timer.
 */
package com.example.bedwarsfix;

import com.andrei1058.bedwars.BedWars;
import com.andrei1058.bedwars.api.arena.IArena;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public final class BedWarsSpectatorFix extends JavaPlugin {

    /**
     * Set in onEnable and handed out by getInstance, so it is null until the plugin has enabled.
     */
    private static BedWarsSpectatorFix instance;
    private SpectatorListener listener;
    /**
     * Current repeating cleanup timer; reload cancels it before replacing it, so this field tracks
     * only one running timer.
     */
    private BukkitRunnable cleanupTask;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        // Returning here skips listener registration and the timer, so neither exists when the
        // dependency is absent.
        if (Bukkit.getPluginManager().getPlugin("BedWars1058") == null) {
            getLogger().severe("BedWars1058 not found! Disabling plugin.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        listener = new SpectatorListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this);
        
        startCleanupTask();
        
        getLogger().info("BedWarsSpectatorFix v1.3 enabled (auto-cleanup active)");
        getLogger().info("Use /bwsfix cleanup for manual cleanup, /bwsfix reload to reload config");
    }

    @Override
    public void onDisable() {
        // Defaults to true when the key is missing; passing true suppresses the in-game messages
        // to admins.
        if (getConfig().getBoolean("auto-cleanup-on-disable", true)) {
            getLogger().info("Auto-cleanup on disable: removing effects...");
            performCleanup(true);
        }
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
        getLogger().info("BedWarsSpectatorFix v1.3 disabled");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the command's usage text.
        if (args.length == 0) return false;
        
        if (args[0].equalsIgnoreCase("cleanup")) {
            if (!sender.hasPermission("bwsfix.cleanup")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission!");
                return true;
            }
            sender.sendMessage(ChatColor.GREEN + "Running full cleanup...");
            performCleanup(false);
            sender.sendMessage(ChatColor.GREEN + "Cleanup completed.");
            return true;
        }
        
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("bwsfix.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission!");
                return true;
            }
            reloadConfig();
            // Cancelling first keeps the old-interval timer from running alongside the new one.
            if (cleanupTask != null) cleanupTask.cancel();
            startCleanupTask();
            sender.sendMessage(ChatColor.GREEN + "Config reloaded. Cleanup interval set to " + getConfig().getInt("cleanup-interval", 30) + " seconds.");
            return true;
        }
        
        return false;
    }

    private void startCleanupTask() {
        int interval = getConfig().getInt("cleanup-interval", 30);
        // Seconds to ticks at 20 per second; the default 30 s gives 600 ticks, used as both
        // initial delay and period.
        long ticks = interval * 20L;
        cleanupTask = new BukkitRunnable() {
            @Override
            public void run() {
                performCleanup(false);
            }
        };
        cleanupTask.runTaskTimer(this, ticks, ticks);
    }

    /**
     * Counters only feed the summary message; performCleanup(false) is what the timer and the
     * subcommand both call.
     */
    public void performCleanup(boolean isShutdown) {
        int removedInvis = 0;
        int fixedVisibility = 0;
        int reapplied = 0;

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Step 1: Remove long-lasting invisibility (duration >1,000,000 ticks, ~14 hours) from non-spectators
            PotionEffect effect = player.getPotionEffect(PotionEffectType.INVISIBILITY);
            // The 1,000,000-tick threshold catches the Integer.MAX_VALUE effects set by
            // applySpectatorFixes while leaving shorter gameplay potions alone.
            if (effect != null && effect.getDuration() > 1000000) {
                boolean isTrueSpec = false;
                // Any failure in the arena lookup is swallowed and leaves isTrueSpec false, so the
                // invisibility is removed.
                try {
                    IArena arena = BedWars.getAPI().getArenaUtil().getArenaByPlayer(player);
                    if (arena != null && listener.isTrueSpectator(arena, player)) {
                        isTrueSpec = true;
                    }
                } catch (Exception ignored) {}
                if (!isTrueSpec) {
                    player.removePotionEffect(PotionEffectType.INVISIBILITY);
                    removedInvis++;
                }
            }

            // Step 2: Remove long-lasting mining fatigue (over 1,000,000 ticks)
            effect = player.getPotionEffect(PotionEffectType.SLOW_DIGGING);
            // Removed from everyone regardless of spectator status; step 4 puts it back on true
            // spectators when mute-effects is on.
            if (effect != null && effect.getDuration() > 1000000) {
                player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
            }

            // Step 3: Show this player to everyone who can't see them
            for (Player other : Bukkit.getOnlinePlayers()) {
                if (!other.canSee(player)) {
                    other.showPlayer(this, player);
                    fixedVisibility++;
                }
            }
        }

        // Step 4: Re-apply fixes to all true spectators
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                IArena arena = BedWars.getAPI().getArenaUtil().getArenaByPlayer(player);
                if (arena != null && listener.isTrueSpectator(arena, player)) {
                    listener.applySpectatorFixes(player, arena);
                    reapplied++;
                }
            } catch (Exception ignored) {}
        }

        String message = String.format("[BedWarsSpectatorFix] Cleanup: removed %d stuck invis, fixed %d visibility entries, reapplied fixes to %d spectators.",
            removedInvis, fixedVisibility, reapplied);
        getLogger().info(message);
        
        // Admins are only messaged on timer or command runs, not during shutdown.
        if (!isShutdown) {
            for (Player op : Bukkit.getOnlinePlayers()) {
                if (op.hasPermission("bwsfix.admin")) {
                    op.sendMessage(ChatColor.YELLOW + message);
                }
            }
        }
    }

    public static BedWarsSpectatorFix getInstance() {
        return instance;
    }
}
