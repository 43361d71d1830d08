/*
 * Tracks the view and simulation distance currently applied to one world, together with when it
 * was last lowered, raised or changed; nothing here decides those values, and callers set them.
 */
package com.talteria.model;

/** Mutable state tracker for a single world's adjustment timing and current values. */
public final class WorldState {
    
    private volatile int currentViewDistance;
    private volatile int currentSimulationDistance;
    /**
     * Each field is volatile, so a write on one thread is visible to readers on other threads, but
     * a read-then-set sequence across several fields is not atomic. The three timestamps stay at 0
     * until first set.
     */
    private volatile long lastDecreaseTime;
    private volatile long lastIncreaseTime;
    private volatile long lastChangeTime;
    
    public WorldState(int currentViewDistance, int currentSimulationDistance) {
        this.currentViewDistance = currentViewDistance;
        this.currentSimulationDistance = currentSimulationDistance;
    }
    
    public int getCurrentViewDistance() { return currentViewDistance; }
    public void setCurrentViewDistance(int vd) { this.currentViewDistance = vd; }
    
    public int getCurrentSimulationDistance() { return currentSimulationDistance; }
    public void setCurrentSimulationDistance(int sd) { this.currentSimulationDistance = sd; }
    
    public long getLastDecreaseTime() { return lastDecreaseTime; }
    public void setLastDecreaseTime(long time) { this.lastDecreaseTime = time; }
    
    public long getLastIncreaseTime() { return lastIncreaseTime; }
    public void setLastIncreaseTime(long time) { this.lastIncreaseTime = time; }
    
    public long getLastChangeTime() { return lastChangeTime; }
    public void setLastChangeTime(long time) { this.lastChangeTime = time; }
}
