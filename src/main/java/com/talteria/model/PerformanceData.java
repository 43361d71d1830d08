/*
 * Holds one reading of server metrics: tick rates over three windows, milliseconds per tick,
 * memory, CPU load, player count and per-world figures keyed by world name. Values are set on a
 * Builder and frozen by build(), which copies the world map so the built snapshot cannot change
 * afterwards. Placeholders reads such a snapshot to render its values.
 */
package com.talteria.model;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Immutable snapshot of server performance metrics. */
public final class PerformanceData {
    
    private final double tps1m;
    private final double tps5m;
    private final double tps15m;
    private final double mspt;
    private final double memoryPercentage;
    private final double cpuLoad;
    private final long usedMemory;
    private final long maxMemory;
    private final Map<String, WorldSnapshot> worldSnapshots;
    private final int playerCount;
    private PerformanceData(Builder builder) {
        this.tps1m = builder.tps1m;
        this.tps5m = builder.tps5m;
        this.tps15m = builder.tps15m;
        this.mspt = builder.mspt;
        this.memoryPercentage = builder.memoryPercentage;
        this.cpuLoad = builder.cpuLoad;
        this.usedMemory = builder.usedMemory;
        this.maxMemory = builder.maxMemory;
        this.playerCount = builder.playerCount;
        // Copies the builder's map before wrapping it read-only, so worlds added to the same
        // Builder after build() do not show up in snapshots already built.
        this.worldSnapshots = Collections.unmodifiableMap(new ConcurrentHashMap<>(builder.worldSnapshots));
    }
    
    public double getTps1m() { return tps1m; }
    public double getTps5m() { return tps5m; }
    public double getTps15m() { return tps15m; }
    public double getMspt() { return mspt; }
    public double getMemoryPercentage() { return memoryPercentage; }
    public double getCpuLoad() { return cpuLoad; }
    public long getUsedMemory() { return usedMemory; }
    public long getMaxMemory() { return maxMemory; }
    public int getPlayerCount() { return playerCount; }
    public Map<String, WorldSnapshot> getWorldSnapshots() { return worldSnapshots; }
    
    /**
     * Can be reused: each build() takes the current field values, and worlds added earlier stay in
     * the builder's map.
     */
    public static final class Builder {
        private double tps1m = 20.0;
        private double tps5m = 20.0;
        private double tps15m = 20.0;
        private double mspt = 0.0;
        private double memoryPercentage = 0.0;
        /**
         * Starts at -1 so a snapshot with no CPU reading renders as "N/A" through
         * FormatUtil.formatCpu, while the three TPS values default to a full 20.0.
         */
        private double cpuLoad = -1.0;
        private long usedMemory = 0;
        private long maxMemory = 0;
        private int playerCount = 0;
        private final Map<String, WorldSnapshot> worldSnapshots = new ConcurrentHashMap<>();
        
        public Builder tps1m(double val) { this.tps1m = val; return this; }
        public Builder tps5m(double val) { this.tps5m = val; return this; }
        public Builder tps15m(double val) { this.tps15m = val; return this; }
        public Builder mspt(double val) { this.mspt = val; return this; }
        public Builder memoryPercentage(double val) { this.memoryPercentage = val; return this; }
        public Builder cpuLoad(double val) { this.cpuLoad = val; return this; }
        public Builder usedMemory(long val) { this.usedMemory = val; return this; }
        public Builder maxMemory(long val) { this.maxMemory = val; return this; }
        public Builder playerCount(int val) { this.playerCount = val; return this; }
        /**
         * The map is a ConcurrentHashMap, so a null name or snapshot throws NullPointerException,
         * and reusing a name replaces the earlier snapshot.
         */
        public Builder addWorld(String name, WorldSnapshot snapshot) {
            this.worldSnapshots.put(name, snapshot); return this;
        }
        
        public PerformanceData build() {
            return new PerformanceData(this);
        }
    }
    
    /**
     * Per-world figures; Placeholders sums the entity and chunk counts and takes the maximum of
     * the two distances across all worlds.
     */
    public record WorldSnapshot(int viewDistance, int simulationDistance, int entityCount, int chunkCount) {}
}
