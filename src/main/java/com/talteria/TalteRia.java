/*
 * Starts and stops the plug-in. On enable it saves the default config if none exists and builds
 * the config, scheduler, monitor, scaling and display services, each given this plug-in. It then
 * starts monitoring and display, and registers the placeholders only when PlaceholderAPI is
 * enabled. On disable it stops display before monitoring, and the getters are how the tests reach
 * the services.
 */
package com.talteria;

import com.talteria.config.ConfigManager;
import com.talteria.core.DisplayService;
import com.talteria.core.MonitorService;
import com.talteria.core.ScalingService;
import com.talteria.placeholder.Placeholders;
import com.talteria.scheduler.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Plug-in entry point: creates the services, starts monitoring and displays, and registers the placeholders. */
public final class TalteRia extends JavaPlugin {

    private ConfigManager configManager;
    private Scheduler scheduler;
    private MonitorService monitorService;
    private ScalingService scalingService;
    private DisplayService displayService;

    @Override
    public void onEnable() {
        // Runs before ConfigManager is built, so a config.yml is on disk for it; an existing file
        // is left as it is.
        saveDefaultConfig();
        this.configManager = new ConfigManager(this);
        this.scheduler = new Scheduler(this);
        this.monitorService = new MonitorService(this);
        this.scalingService = new ScalingService(this);
        this.displayService = new DisplayService(this);

        monitorService.start();
        displayService.start();
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new Placeholders(this).register();
        }
    }

    @Override
    public void onDisable() {
        displayService.stop();
        monitorService.stop();
    }

    public ConfigManager getConfigManager() { return configManager; }
    public Scheduler getScheduler() { return scheduler; }
    public MonitorService getMonitorService() { return monitorService; }
    public ScalingService getScalingService() { return scalingService; }
}
