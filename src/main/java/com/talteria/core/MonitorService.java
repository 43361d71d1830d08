/*
 * Samples server health on a fixed-rate global task and publishes each sample as a PerformanceData
 * snapshot through a volatile field for readers such as the display service. Each tick collects
 * TPS, average tick time, heap use, CPU load, the player count and per-world figures. It then
 * hands the snapshot to the scaling service. The service also owns the per-world state map that
 * scaling reads and updates.
 */
package com.talteria.core;

import com.talteria.TalteRia;
import com.talteria.model.PerformanceData;
import com.talteria.model.WorldState;
import com.talteria.util.RollingAverage;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;

public final class MonitorService {

    private final TalteRia plugin;
    private final RollingAverage tpsAverage;
    private final RollingAverage msptAverage;
    private final Map<String, WorldState> worldStates;
    private volatile PerformanceData latestData;
    private volatile boolean running;

    public MonitorService(TalteRia plugin) {
        this.plugin = plugin;
        this.tpsAverage = new RollingAverage(10);
        this.msptAverage = new RollingAverage(20);
        this.worldStates = new ConcurrentHashMap<>();
        // Starts with an empty snapshot, so getLatestData returns an object before the first tick
        // has run.
        this.latestData = new PerformanceData.Builder().build();
    }

    public void start() {
        if (running) return;
        this.running = true;

        long interval = plugin.getConfigManager().getMonitoringIntervalTicks();
        plugin.getScheduler().runGlobalAtFixedRate(this::tick, interval, interval);
    }

    public void stop() {
        this.running = false;
        plugin.getScheduler().cancelGlobalTasks();
    }

    public PerformanceData getLatestData() { return latestData; }

    public double getAverageTps() {
        return tpsAverage.getAverage();
    }

    public double getAverageMspt() {
        return msptAverage.getAverage();
    }

    /**
     * Keyed by world name and seeded from the world's own distances the first time a world is
     * seen.
     */
    public WorldState getOrCreateWorldState(World w) {
        return worldStates.computeIfAbsent(w.getName(), 
            n -> new WorldState(w.getViewDistance(), w.getSimulationDistance()));
    }

    private void tick() {
        if (!running) return;

        // The published mspt is this rolling average rather than the latest reading, whereas TPS
        // is published raw from getTPS, whose entries are the 1, 5 and 15 minute averages.
        msptAverage.add(Bukkit.getAverageTickTime());

        double[] tps = Bukkit.getTPS();
        tpsAverage.add(tps[0]);

        final Runtime r = Runtime.getRuntime();
        final long maxMem = r.maxMemory();
        final long usedMem = r.totalMemory() - r.freeMemory();
        // Used heap as a percentage of the maximum: 2 GiB used of 8 GiB gives 25.0; a non-positive
        // maximum yields 0 instead of dividing by it.
        final double memPct = maxMem > 0 ? (usedMem * 100.0) / maxMem : 0.0;

        final double cpu = fetchCpuLoad();

        PerformanceData.Builder b = new PerformanceData.Builder()
                .tps1m(tps[0])
                .tps5m(tps[1])
                .tps15m(tps[2])
                .mspt(msptAverage.getAverage())
                .usedMemory(usedMem).maxMemory(maxMem).memoryPercentage(memPct)
                .cpuLoad(cpu)
                .playerCount(Bukkit.getOnlinePlayers().size());

        for (World w : Bukkit.getWorlds()) {
            final WorldState s = getOrCreateWorldState(w);
            // Reports the distances held in tracked state, which the scaling service sets,
            // alongside live entity and loaded-chunk counts.
            b.addWorld(w.getName(), new PerformanceData.WorldSnapshot(
                    s.getCurrentViewDistance(), s.getCurrentSimulationDistance(),
                    w.getEntities().size(), w.getLoadedChunks().length));
        }

        latestData = b.build();
        plugin.getScalingService().evaluate(latestData);
    }

    private double fetchCpuLoad() {
        try {
            final var bean = ManagementFactory.getOperatingSystemMXBean();
            if (bean instanceof OperatingSystemMXBean sun) {
                final double l = sun.getCpuLoad();
                // getCpuLoad returns a 0..1 fraction or a negative value when unavailable; 0.37
                // becomes 37.0, and -1 marks no reading.
                return l >= 0.0 ? l * 100.0 : -1.0;
            }
        } catch (Throwable ignored) {}
        return -1.0;
    }
}
