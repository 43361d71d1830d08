package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's JavaPlugin: the host hands it its meta and data folder, then enables and disables it. */
public abstract class JavaPlugin implements Plugin {

    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(PluginMeta meta, File dataFolder) {
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.logger = new Logger(meta.getName(), null) {
            @Override
            public void log(LogRecord record) {
                System.out.println(record.getLevel() + ": [" + getName() + "] " + record.getMessage());
                super.log(record);
            }
        };
    }

    public void onEnable() { }

    public void onDisable() { }

    public final boolean isEnabled() { return enabled; }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public final Logger getLogger() { return logger; }
    public final File getDataFolder() { return dataFolder; }
    public final PluginMeta getPluginMeta() { return meta; }

    /** The data folder's config.yml, with the jar's config.yml for each key it lacks. */
    public FileConfiguration getConfig() {
        if (config == null) {
            // A missing config.yml in the data folder makes this throw UncheckedIOException,
            // whereas Bukkit gives an empty config backed by the jar's defaults.
            try (InputStream file = new FileInputStream(new File(dataFolder, "config.yml"));
                 InputStream jar = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                config = new FileConfiguration(yaml(file), yaml(jar));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    private static Map<?, ?> yaml(InputStream in) {
        Object loaded = in == null ? null : new Yaml().load(in);
        return loaded instanceof Map<?, ?> map ? map : Map.of();
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream jar = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(jar, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
