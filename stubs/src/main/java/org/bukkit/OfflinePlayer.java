package org.bukkit;

/** Stand-in for Paper's OfflinePlayer: the player a placeholder is set for. */
public interface OfflinePlayer {
}
