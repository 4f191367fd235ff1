// Stand-in for BedWars1058's PlayerJoinArenaEvent.
package com.andrei1058.bedwars.api.events.player;

import com.andrei1058.bedwars.api.arena.IArena;
import org.bukkit.entity.Player;

public record PlayerJoinArenaEvent(Player player, IArena arena) {
    public Player getPlayer() { return player; }

    public IArena getArena() { return arena; }
}
