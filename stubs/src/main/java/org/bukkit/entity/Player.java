package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;

/** Stand-in for Paper's Player: a name, a unique id, its permissions and the last action bar it was sent. */
public final class Player implements OfflinePlayer, Audience {

    public final Set<String> permissions;
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private Component actionBar;

    public Player(String name, List<String> permissions) {
        this.name = name;
        this.permissions = new HashSet<>(permissions);
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    @Override
    public void sendActionBar(Component message) { this.actionBar = message; }

    public Component getLastActionBar() { return actionBar; }
}
