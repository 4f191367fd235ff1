// Stand-in for BedWars1058's GameStateChangeEvent.
package com.andrei1058.bedwars.api.events.gameplay;

import com.andrei1058.bedwars.api.arena.IArena;

public record GameStateChangeEvent(IArena arena) {
    public IArena getArena() { return arena; }
}
