package io.papermc.paper.plugin.configuration;

/** Stand-in for Paper's PluginMeta: name, version and main class from plugin.yml, under Paper's getter names. */
public record PluginMeta(String getName, String getVersion, String getMainClass) {
}
