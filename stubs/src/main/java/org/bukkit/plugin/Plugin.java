package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: what schedulers take to know whose task it is. */
public interface Plugin {
}
