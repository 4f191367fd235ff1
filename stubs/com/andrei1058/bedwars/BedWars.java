// Stand-in for the BedWars1058 plug-in and its API.
package com.andrei1058.bedwars;

import com.andrei1058.bedwars.api.arena.IArena;
import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BedWars extends JavaPlugin {
    private static BedWars api;
    private final Map<String, IArena> arenas = new HashMap<>();

    @Override
    public void onEnable() { api = this; }

    @Override
    public void onDisable() { api = null; }

    public static BedWars getAPI() { return api; }

    public BedWars getArenaUtil() { return this; }

    public IArena getArena(String name) { return arenas.computeIfAbsent(name, key -> new IArena()); }

    public IArena getArenaByPlayer(Player player) {
        return arenas.values().stream().filter(a -> a.getPlayers().contains(player) || a.isSpectator(player)).findAny().orElse(null);
    }
}
