// Stand-in for Bukkit's Player; an operator holds every permission.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Map<PotionEffectType, PotionEffect> effects = new TreeMap<>();
    private final Set<Player> hidden = new HashSet<>(); // players this one cannot see
    private boolean collidable = true;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { System.out.println("[to " + name + "] " + message); }

    public void addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean canSee(Player player) { return !hidden.contains(player); }

    public void showPlayer(JavaPlugin plugin, Player player) { hidden.remove(player); }

    /**
     * The plugin argument is ignored, unlike Bukkit, which tracks hiding per plug-in.
     */
    public void hidePlayer(JavaPlugin plugin, Player player) { if (player != this) hidden.add(player); }

    public void setCollidable(boolean collidable) { this.collidable = collidable; }

    // The console's status line
    @Override
    public String toString() {
        return name + " " + effects.values() + " collides=" + collidable + " unseen-by="
            + Bukkit.getOnlinePlayers().stream().filter(p -> !p.canSee(this)).map(Player::getName).toList();
    }
}
