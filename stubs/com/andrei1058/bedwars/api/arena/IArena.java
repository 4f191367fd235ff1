// Stand-in for BedWars1058's arena; a player may be a player and a spectator at once.
package com.andrei1058.bedwars.api.arena;

import java.util.*;
import org.bukkit.entity.Player;

public class IArena {
    private final List<Player> players = new ArrayList<>();
    private final List<Player> spectators = new ArrayList<>();
    private GameState status = GameState.waiting;

    public List<Player> getPlayers() { return players; }

    public List<Player> getSpectators() { return spectators; }

    public boolean isSpectator(Player player) { return spectators.contains(player); }

    public GameState getStatus() { return status; }

    public void setStatus(GameState status) { this.status = status; }
}
