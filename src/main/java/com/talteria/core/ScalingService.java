/*
 * Turns each performance snapshot into target view and simulation distances and moves every
 * enabled world toward them. evaluate() picks a tier by one-minute TPS and drops one tier further
 * when MSPT is critical. processWorld() then decides per world whether to lower or raise the
 * distances. Decreases jump straight to the target after a cooldown, while increases need extra
 * TPS headroom, cooldowns and a step limit.
 */
package com.talteria.core;

import com.talteria.TalteRia;
import com.talteria.config.ConfigManager;
import com.talteria.config.Tier;
import com.talteria.model.PerformanceData;
import com.talteria.model.WorldState;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;

public final class ScalingService {

    private final TalteRia plugin;
    private final ConfigManager config;

    public ScalingService(TalteRia plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
    }

    public void evaluate(PerformanceData data) {
        if (!plugin.isEnabled()) return;

        double tps = data.getTps1m();
        double mspt = data.getMspt();
        List<Tier> tiers = config.getTiers();
        if (tiers.isEmpty()) return;

        Tier target = tiers.get(tiers.size() - 1);
        // Takes the first tier in list order whose threshold TPS reaches, otherwise the last tier;
        // with thresholds 19, 17 and 15, a TPS of 16 picks the 15 tier and a TPS of 10 falls back
        // to the last.
        for (Tier t : tiers) {
            if (tps >= t.tpsThreshold()) {
                target = t;
                break;
            }
        }

        if (config.isMsptEnabled() && mspt > config.getMsptCritical()) {
            // use the next lower tier when MSPT is critical
            for (int i = 0; i < tiers.size(); i++) {
                // Moves one entry further down the list; if the target is already last, it stays.
                if (tiers.get(i).equals(target) && i + 1 < tiers.size()) {
                    target = tiers.get(i + 1);
                    break;
                }
            }
        }

        for (World w : Bukkit.getWorlds()) {
            if (!config.isWorldEnabled(w.getName())) continue;
            final WorldState s = plugin.getMonitorService().getOrCreateWorldState(w);
            processWorld(w, s, tps, target);
        }
    }

    private void processWorld(World w, WorldState s, double tps, Tier target) {
        final int tVd = config.clampViewDistance(target.viewDistance());
        final int tSd = config.clampSimulationDistance(target.simulationDistance());
        final int cVd = s.getCurrentViewDistance();
        final int cSd = s.getCurrentSimulationDistance();

        // Any distance above its target triggers a decrease, even when the other distance is below
        // its own target.
        if (tVd < cVd || tSd < cSd) {
            tryDecrease(w, s, tVd, tSd);
        } else if (tVd > cVd || tSd > cSd) {
            // Raising needs headroom: with threshold 18 and margin 1, a TPS of 18.5 leaves the
            // distances unchanged.
            if (tps >= target.tpsThreshold() + config.getHysteresisTpsMargin()) {
                tryIncrease(w, s, tVd, tSd);
            }
        }
    }

    private void tryDecrease(World w, WorldState s, int tVd, int tSd) {
        long now = System.currentTimeMillis();
        if (now - s.getLastDecreaseTime() < (config.getCooldownDecreaseSeconds() * 1000L)) {
            return;
        }
        
        // Taking the min with the current value means a decrease never raises the other distance:
        // current 10/8 with target 6/10 gives 6/8.
        int nVd = config.clampViewDistance(Math.min(s.getCurrentViewDistance(), tVd));
        int nSd = config.clampSimulationDistance(Math.min(s.getCurrentSimulationDistance(), tSd));
        apply(w, s, nVd, nSd, "decrease");
        s.setLastDecreaseTime(now);
        s.setLastChangeTime(now);
    }

    private void tryIncrease(World w, WorldState s, int tVd, int tSd) {
        long now = System.currentTimeMillis();
        if (now - s.getLastIncreaseTime() < (config.getCooldownIncreaseSeconds() * 1000L)) {
            return;
        }
        // The recovery delay counts from the last change of either kind, so a recent decrease also
        // holds back an increase.
        if (config.isRecoveryEnabled() && (now - s.getLastChangeTime() < (config.getRecoveryDelaySeconds() * 1000L))) {
            return;
        }
        
        int step = Math.max(1, config.getRecoveryStep());
        // Climbs by at least 1 per step, capped at the target: 6 with step 2 and target 10 becomes
        // 8.
        int nVd = config.clampViewDistance(Math.min(s.getCurrentViewDistance() + step, tVd));
        int nSd = config.clampSimulationDistance(Math.min(s.getCurrentSimulationDistance() + step, tSd));
        apply(w, s, nVd, nSd, "increase");
        s.setLastIncreaseTime(now);
        s.setLastChangeTime(now);
    }

    private void apply(World w, WorldState s, int nVd, int nSd, String act) {
        int oVd = s.getCurrentViewDistance();
        int oSd = s.getCurrentSimulationDistance();
        // Nothing is written when clamping leaves both values unchanged; the caller still records
        // its timestamps.
        if (nVd == oVd && nSd == oSd) return;

        try {
            if (nVd != oVd) w.setViewDistance(nVd);
            if (nSd != oSd) w.setSimulationDistance(nSd);
            // State is updated only after the world setters return; an exception skips both the
            // update and the log line.
            s.setCurrentViewDistance(nVd);
            s.setCurrentSimulationDistance(nSd);

            if (config.isLogChanges()) {
                plugin.getLogger().info(String.format("[%s] %s: VD %d->%d, SD %d->%d", 
                    act, w.getName(), oVd, nVd, oSd, nSd));
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to set distances: " + e.getMessage());
        }
    }

    /**
     * Applies to every world, including ones disabled for scaling, and leaves the cooldown
     * timestamps untouched; a failure for one world is skipped silently.
     */
    public void forceDistances(int vd, int sd) {
        int cVd = config.clampViewDistance(vd);
        int cSd = config.clampSimulationDistance(sd);
        for (World w : Bukkit.getWorlds()) {
            WorldState s = plugin.getMonitorService().getOrCreateWorldState(w);
            try {
                w.setViewDistance(cVd);
                w.setSimulationDistance(cSd);
                s.setCurrentViewDistance(cVd);
                s.setCurrentSimulationDistance(cSd);
            } catch (Exception ignored) {}
        }
    }
}
