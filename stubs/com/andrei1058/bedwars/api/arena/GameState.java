// Stand-in for BedWars1058's GameState.
package com.andrei1058.bedwars.api.arena;

public enum GameState {
    waiting, playing
}
