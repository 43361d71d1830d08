package org.bukkit.boss;

/** Stand-in for Paper's BarColor: the game's boss bar colours. */
public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
