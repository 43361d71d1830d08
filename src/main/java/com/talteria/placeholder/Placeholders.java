/*
 * Answers PlaceholderAPI requests by reading the latest PerformanceData from the plugin's monitor
 * service and formatting one value from it. The value is chosen by the text after the dvd_ prefix,
 * as in %dvd_tps%.
 */
package com.talteria.placeholder;

import com.talteria.TalteRia;
import com.talteria.model.PerformanceData;
import com.talteria.util.FormatUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * Provides placeholders under the {@code %dvd_*%} namespace:
 * {@code tps}, {@code mspt}, {@code cpu}, {@code memory}, {@code players},
 * {@code chunks}, {@code entities}, {@code view}, {@code simulation}.
 */
public final class Placeholders extends PlaceholderExpansion {

    private final TalteRia plugin;

    public Placeholders(TalteRia plugin) {
        this.plugin = plugin;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "dvd";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @NotNull
    @Override
    public String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Each request reads the snapshot anew, so values follow whatever the monitor service last
        // produced.
        PerformanceData data = plugin.getMonitorService().getLatestData();

        // Matching ignores case, so dvd_TPS and dvd_tps give the same result; only the one-minute
        // TPS is exposed.
        return switch (params.toLowerCase()) {
            case "tps" -> FormatUtil.formatTps(data.getTps1m());
            case "mspt" -> FormatUtil.formatMspt(data.getMspt());
            case "cpu" -> FormatUtil.formatCpu(data.getCpuLoad());
            case "memory" -> FormatUtil.formatPercent(data.getMemoryPercentage());
            case "players" -> String.valueOf(data.getPlayerCount());
            // With two worlds holding 120 and 80 loaded chunks this yields "200"; with no worlds
            // it yields "0".
            case "chunks" -> String.valueOf(data.getWorldSnapshots().values().stream()
                    .mapToInt(PerformanceData.WorldSnapshot::chunkCount).sum());
            case "entities" -> String.valueOf(data.getWorldSnapshots().values().stream()
                    .mapToInt(PerformanceData.WorldSnapshot::entityCount).sum());
            // Reports the largest distance among the worlds rather than any one world's value;
            // with no worlds, orElse supplies 0.
            case "view" -> String.valueOf(data.getWorldSnapshots().values().stream()
                    .mapToInt(PerformanceData.WorldSnapshot::viewDistance).max().orElse(0));
            case "simulation" -> String.valueOf(data.getWorldSnapshots().values().stream()
                    .mapToInt(PerformanceData.WorldSnapshot::simulationDistance).max().orElse(0));
            // Null tells PlaceholderAPI the placeholder is unknown, so it is left as written.
            default -> null;
        };
    }
}
