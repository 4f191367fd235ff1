// Stand-in for BedWars1058's PlayerReSpawnEvent.
package com.andrei1058.bedwars.api.events.player;

import com.andrei1058.bedwars.api.arena.IArena;
import org.bukkit.entity.Player;

public record PlayerReSpawnEvent(Player player, IArena arena) {
    public Player getPlayer() { return player; }

    public IArena getArena() { return arena; }
}
