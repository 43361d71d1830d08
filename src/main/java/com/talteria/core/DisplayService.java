/*
 * Shows server performance to online players as a per-player boss bar and a shared action-bar
 * message. Each display is refreshed by a fixed-rate global task, which start() schedules only
 * when the config enables that display. Each refresh reads the monitor service's latest snapshot,
 * fills placeholders in a configured template and sends the result to players who pass the
 * show-to-all or permission check. stop() clears the running flag, cancels global tasks and
 * detaches every tracked bar.
 */
package com.talteria.core;

import com.talteria.TalteRia;
import com.talteria.config.ConfigManager;
import com.talteria.model.PerformanceData;
import com.talteria.util.FormatUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class DisplayService {

    private final TalteRia plugin;
    private final ConfigManager config;
    /**
     * One bar per player UUID, created on that player's first eligible refresh and reused
     * afterwards so players never get duplicate bars.
     */
    private final Map<UUID, BossBar> bossBars;
    private volatile boolean running;

    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    public DisplayService(TalteRia plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.bossBars = new ConcurrentHashMap<>();
    }

    public void start() {
        // Prevents a second call from scheduling another pair of repeating tasks; the configured
        // interval serves as both initial delay and period.
        if (running) return;
        this.running = true;

        if (config.isBossBarEnabled()) {
            plugin.getScheduler().runGlobalAtFixedRate(this::updateBossBars,
                    config.getBossBarUpdateInterval(), config.getBossBarUpdateInterval());
        }
        if (config.isActionBarEnabled()) {
            plugin.getScheduler().runGlobalAtFixedRate(this::updateActionBars,
                    config.getActionBarUpdateInterval(), config.getActionBarUpdateInterval());
        }
    }

    public void stop() {
        this.running = false;
        plugin.getScheduler().cancelGlobalTasks();
        removeAllBossBars();
    }

    public void removeAllBossBars() {
        bossBars.values().forEach(bar -> bar.getPlayers().forEach(bar::removePlayer));
        bossBars.clear();
    }

    private void updateBossBars() {
        if (!running || !config.isBossBarEnabled()) return;

        PerformanceData data = plugin.getMonitorService().getLatestData();
        String title = config.getBossBarTitle()
                .replace("%tps%",      FormatUtil.formatTps(data.getTps1m()))
                .replace("%mspt%",     FormatUtil.formatMspt(data.getMspt()))
                .replace("%memory%",   FormatUtil.formatPercent(data.getMemoryPercentage()));

        BarColor color;
        // An unknown name makes valueOf throw, and a null setting fails on toUpperCase; either way
        // the bar falls back to YELLOW, and the style likewise falls back to SEGMENTED_10.
        try { color = BarColor.valueOf(config.getBossBarColor().toUpperCase()); }
        catch (Exception e) { color = BarColor.YELLOW; }

        BarStyle style;
        try { style = BarStyle.valueOf(config.getBossBarStyle().toUpperCase()); }
        catch (Exception e) { style = BarStyle.SEGMENTED_10; }

        BarColor c = color;
        BarStyle s = style;
        // The fill is TPS over 20, clamped to 0..1: 19.5 TPS gives 0.975, while 21 TPS would give
        // 1.05 and is capped at 1.0.
        double progress = Math.max(0.0, Math.min(1.0, data.getTps1m() / 20.0));

        Bukkit.getOnlinePlayers().forEach(player -> {
            if (!config.isBossBarShowToAll() && !player.hasPermission(config.getBossBarPermission())) {
                // Players who fail the permission check lose any bar they already had, and its map
                // entry is dropped.
                BossBar bar = bossBars.remove(player.getUniqueId());
                if (bar != null) bar.removePlayer(player);
                return;
            }
            BossBar bar = bossBars.computeIfAbsent(player.getUniqueId(), uuid -> Bukkit.createBossBar(title, c, s));
            // Title, colour, style and progress are reapplied on every refresh, so config changes
            // reach existing bars and not only new ones.
            bar.addPlayer(player);
            bar.setTitle(title);
            bar.setColor(c);
            bar.setStyle(s);
            bar.setProgress(progress);
        });
    }

    private void updateActionBars() {
        if (!running || !config.isActionBarEnabled()) return;

        PerformanceData data = plugin.getMonitorService().getLatestData();
        // Largest distance across all worlds, or 0 when the snapshot holds no worlds; worlds at 10
        // and 8 give 10.
        int view = data.getWorldSnapshots().values().stream()
                .mapToInt(PerformanceData.WorldSnapshot::viewDistance)
                .max()
                .orElse(0);
        int sim = data.getWorldSnapshots().values().stream()
                .mapToInt(PerformanceData.WorldSnapshot::simulationDistance)
                .max()
                .orElse(0);

        String message = config.getActionBarMessage()
                .replace("%dvd_tps%", FormatUtil.formatTps(data.getTps1m()))
                .replace("%dvd_mspt%", FormatUtil.formatMspt(data.getMspt()))
                .replace("%dvd_view%", String.valueOf(view))
                .replace("%dvd_simulation%", String.valueOf(sim));

        // Parsed once per refresh from '&' colour codes, and the same component goes to every
        // eligible player.
        TextComponent component = SERIALIZER.deserialize(message);

        Bukkit.getOnlinePlayers().forEach(player -> {
            if (!config.isActionBarShowToAll() && !player.hasPermission(config.getActionBarPermission())) return;
            player.sendActionBar(component);
        });
    }
}
