/*
 * Keeps BedWars arena spectators hidden, non-collidable, invisible and, if configured, under
 * mining fatigue. Arena join, respawn, the switch to playing, server join and interact events all
 * check isTrueSpectator and then call applySpectatorFixes. That method checks again and schedules
 * the actual changes for a later tick. A timer started by the constructor separately re-disables
 * collision for true spectators. The plugin's cleanup also calls isTrueSpectator and
 * applySpectatorFixes.
 */
package com.example.bedwarsfix;

import com.andrei1058.bedwars.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;
import com.andrei1058.bedwars.api.events.gameplay.GameStateChangeEvent;
import com.andrei1058.bedwars.api.events.player.PlayerJoinArenaEvent;
import com.andrei1058.bedwars.api.events.player.PlayerReSpawnEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SpectatorListener implements Listener {
    private final BedWarsSpectatorFix plugin;

    public SpectatorListener(BedWarsSpectatorFix plugin) {
        this.plugin = plugin;
        // Creating the listener starts this timer; its interval is read only once here, and the
        // plugin's reload restarts only the cleanup timer, not this one.
        startCollisionRefreshTask();
    }

    private void startCollisionRefreshTask() {
        int interval = plugin.getConfig().getInt("collision-refresh-interval", 10);
        // Default 10 s becomes 200 ticks for both the first delay and the period.
        long ticks = interval * 20L;
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    IArena arena = BedWars.getAPI().getArenaUtil().getArenaByPlayer(player);
                    if (arena != null && isTrueSpectator(arena, player)) {
                        // Only collision is refreshed here; visibility and effects are left to
                        // applySpectatorFixes.
                        player.setCollidable(false);
                        if (plugin.getConfig().getBoolean("debug-mode", false)) {
                            plugin.getLogger().info("[Debug] Refreshed collision for " + player.getName());
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, ticks, ticks);
    }

    @EventHandler
    public void onJoinArena(PlayerJoinArenaEvent event) {
        Player player = event.getPlayer();
        IArena arena = event.getArena();
        // The spectator check runs one tick after the join event rather than while it is being
        // handled.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (isTrueSpectator(arena, player)) {
                    applySpectatorFixes(player, arena);
                }
            }
        }.runTaskLater(plugin, 1L);
    }

    @EventHandler
    public void onReSpawn(PlayerReSpawnEvent event) {
        Player player = event.getPlayer();
        IArena arena = event.getArena();
        if (isTrueSpectator(arena, player)) {
            applySpectatorFixes(player, arena);
        }
    }

    @EventHandler
    public void onGameStateChange(GameStateChangeEvent event) {
        IArena arena = event.getArena();
        // Acts only when the arena's status is now playing, and only on its spectator list.
        if (arena.getStatus() == GameState.playing) {
            for (Player player : arena.getSpectators()) {
                if (isTrueSpectator(arena, player)) {
                    applySpectatorFixes(player, arena);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // 20-tick delay; the arena is looked up then, and players not in an arena are skipped.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            IArena arena = BedWars.getAPI().getArenaUtil().getArenaByPlayer(player);
            if (arena != null && isTrueSpectator(arena, player)) {
                applySpectatorFixes(player, arena);
            }
        }, 20L); // 1-second delay after join
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        IArena arena = BedWars.getAPI().getArenaUtil().getArenaByPlayer(player);
        // Only true spectators trigger a re-application, scheduled one tick after the interaction.
        if (arena != null && isTrueSpectator(arena, player)) {
            // Re-apply fixes one tick after the interaction
            new BukkitRunnable() {
                @Override
                public void run() {
                    applySpectatorFixes(player, arena);
                    if (plugin.getConfig().getBoolean("debug-mode", false)) {
                        plugin.getLogger().info("[Debug] Re-applied fixes due to interact event for: " + player.getName());
                    }
                }
            }.runTaskLater(plugin, 1L);
        }
    }

    /**
     * True spectator means the arena reports the player as a spectator and its player list does
     * not also contain them.
     */
    public boolean isTrueSpectator(IArena arena, Player player) {
        if (!arena.isSpectator(player)) {
            return false;
        }
        // Explicit check for "phantom" spectators (player is both a spectator and in getPlayers)
        if (arena.getPlayers().contains(player)) {
            if (plugin.getConfig().getBoolean("debug-mode", false)) {
                plugin.getLogger().warning("[Debug] Player " + player.getName() + " marked spectator but also in getPlayers()! Skipping.");
            }
            return false;
        }
        return true;
    }

    public void applySpectatorFixes(Player player, IArena arena) {
        // Offline or null players are ignored before any arena check.
        if (player == null || !player.isOnline()) {
            return;
        }

        // Double check before applying
        if (!isTrueSpectator(arena, player)) {
            if (plugin.getConfig().getBoolean("debug-mode", false)) {
                plugin.getLogger().info("[Debug] Skipped fixes for " + player.getName() + " - not a true spectator.");
            }
            return;
        }

        // The check is repeated inside the task because state can change between scheduling and
        // running.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Final check inside the runnable
                if (!isTrueSpectator(arena, player)) {
                    return;
                }

                for (Player online : Bukkit.getOnlinePlayers()) {
                    // Hides this spectator from every online player.
                    online.hidePlayer(plugin, player);
                }
                player.setCollidable(false);
                // Removing first lets the new effect replace any existing one; amplifier 1 with
                // ambient and particles both false gives level II invisibility without particles.
                player.removePotionEffect(PotionEffectType.INVISIBILITY);
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false, false));
                // mute-effects defaults to true; fatigue uses amplifier 0, level I.
                if (plugin.getConfig().getBoolean("mute-effects", true)) {
                    player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, 0, false, false));
                }
                if (plugin.getConfig().getBoolean("debug-mode", false)) {
                    plugin.getLogger().info("Applied fixes to " + player.getName());
                }
            }
        }.runTask(plugin);
    }
}
