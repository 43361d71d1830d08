/*
 * Checks permissions as a plain set lookup, without the operator status or permission defaults
 * that Paper applies.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;

/** Stand-in for Paper's Player: a name, its offline-mode unique id, its permissions and the last action bar sent. */
public final class Player implements OfflinePlayer, Audience {

    public final Set<String> permissions;
    private final UUID uniqueId;
    private final String name;
    private Component actionBar;

    public Player(String name, List<String> permissions) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = new HashSet<>(permissions);
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    @Override
    public void sendActionBar(Component message) { this.actionBar = message; }

    public Component getLastActionBar() { return actionBar; }
}
