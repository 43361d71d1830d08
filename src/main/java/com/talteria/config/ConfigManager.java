/*
 * Reads plugin settings through the plugin's FileConfiguration and hands them out as typed values.
 * The tier list is built once in the constructor and kept, while every other getter reads the
 * configuration again on each call. The two clamp methods bound a distance by the min and max
 * stored under a limits path, and isWorldEnabled treats any world not in the disabled list as
 * enabled.
 */
package com.talteria.config;

import com.talteria.TalteRia;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/** Typed access to config.yml, with the tiers highest TPS threshold first. */
public final class ConfigManager {

    private final FileConfiguration config;
    private final List<Tier> tiers;

    public ConfigManager(TalteRia plugin) {
        this.config = plugin.getConfig();
        // Each tier map needs numeric tps, view-distance and simulation-distance entries. A
        // missing one fails with NullPointerException and a non-number with ClassCastException.
        // Distances are truncated, so 8.9 becomes 8. Thresholds 15, 19, 18 come out as 19, 18, 15
        // in an unmodifiable list.
        this.tiers = config.getMapList("tiers").stream()
                .map(t -> new Tier(number(t, "tps"), (int) number(t, "view-distance"), (int) number(t, "simulation-distance")))
                .sorted(Comparator.comparingDouble(Tier::tpsThreshold).reversed())
                .toList();
    }

    private static double number(Map<?, ?> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    /**
     * The max is applied first and the min last, so the min wins if it exceeds the max; with min 2
     * and max 12, a value of 20 gives 12 and a value of 1 gives 2.
     */
    private int clamp(String path, int value) {
        return Math.max(config.getInt(path + ".min"), Math.min(config.getInt(path + ".max"), value));
    }

    /**
     * An int setting widened to long, as are both update intervals below.
     */
    public long getMonitoringIntervalTicks() { return config.getInt("monitoring.interval-ticks"); }
    public List<Tier> getTiers() { return tiers; }

    public boolean isMsptEnabled() { return config.getBoolean("mspt.enabled"); }
    public double getMsptCritical() { return config.getDouble("mspt.critical"); }
    public double getHysteresisTpsMargin() { return config.getDouble("hysteresis.tps-margin"); }
    public int getCooldownDecreaseSeconds() { return config.getInt("cooldown.decrease-seconds"); }
    public int getCooldownIncreaseSeconds() { return config.getInt("cooldown.increase-seconds"); }
    public boolean isRecoveryEnabled() { return config.getBoolean("recovery.enabled"); }
    public int getRecoveryDelaySeconds() { return config.getInt("recovery.delay-seconds"); }
    public int getRecoveryStep() { return config.getInt("recovery.step"); }

    public int clampViewDistance(int viewDistance) { return clamp("limits.view-distance", viewDistance); }
    public int clampSimulationDistance(int simulationDistance) { return clamp("limits.simulation-distance", simulationDistance); }
    /**
     * The match is exact and case-sensitive, and with no disabled-worlds list every world counts
     * as enabled.
     */
    public boolean isWorldEnabled(String worldName) { return !config.getStringList("disabled-worlds").contains(worldName); }
    public boolean isLogChanges() { return config.getBoolean("log-changes"); }

    public boolean isBossBarEnabled() { return config.getBoolean("bossbar.enabled"); }
    public long getBossBarUpdateInterval() { return config.getInt("bossbar.update-interval"); }
    public String getBossBarTitle() { return config.getString("bossbar.title"); }
    public String getBossBarColor() { return config.getString("bossbar.color"); }
    public String getBossBarStyle() { return config.getString("bossbar.style"); }
    public boolean isBossBarShowToAll() { return config.getBoolean("bossbar.show-to-all"); }
    public String getBossBarPermission() { return config.getString("bossbar.permission"); }

    public boolean isActionBarEnabled() { return config.getBoolean("actionbar.enabled"); }
    public long getActionBarUpdateInterval() { return config.getInt("actionbar.update-interval"); }
    public String getActionBarMessage() { return config.getString("actionbar.message"); }
    public boolean isActionBarShowToAll() { return config.getBoolean("actionbar.show-to-all"); }
    public String getActionBarPermission() { return config.getString("actionbar.permission"); }
}
