package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginManager: whether a plug-in by that name is enabled on the server. */
public interface PluginManager {

    boolean isPluginEnabled(String name);
}
