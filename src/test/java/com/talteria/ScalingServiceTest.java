/*
 * Checks how the scaling service sets view and simulation distances in every world from TPS and
 * MSPT: tiers, critical MSPT, bounds, cooldowns, recovery and logging. Each test uses a fresh
 * server with a 10/10 overworld and an 8/8 nether.
 */
package com.talteria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talteria.model.PerformanceData;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ScalingServiceTest {

    /**
     * Zero decrease and increase cooldowns, so each evaluate call may change the distances right
     * after the one before.
     */
    private static final String NO_COOLDOWNS = "cooldown:\n  decrease-seconds: 0\n  increase-seconds: 0\n";

    @TempDir
    Path dir;

    private final StandInServer server = new StandInServer(true);
    private final World world = new World("world", 10, 10, 0, 0);
    private final World nether = new World("world_nether", 8, 8, 0, 0);

    ScalingServiceTest() {
        server.worlds.addAll(List.of(world, nether));
    }

    /**
     * Feeds a snapshot with only TPS and MSPT set straight to the scaling service; these tests
     * never tick, so the monitor's own evaluations never run.
     */
    private static void evaluate(TalteRia plugin, double tps, double mspt) {
        plugin.getScalingService().evaluate(new PerformanceData.Builder().tps1m(tps).mspt(mspt).build());
    }

    private List<Integer> distances() {
        return List.of(world.getViewDistance(), world.getSimulationDistance(),
                nether.getViewDistance(), nether.getSimulationDistance());
    }

    @Test
    void monitoringTickLowersEveryWorldToTheTierForTheTpsAndLogsIt() throws Exception {
        server.tps = 12.5;
        TalteRia plugin = Servers.load(server, dir, "");
        List<String> log = Servers.log(plugin);
        Servers.tick(server, 20);
        // TPS 12.5 falls in the 6/4 tier for both worlds, and each world that changed gets one log
        // line.
        assertEquals(List.of(6, 4, 6, 4), distances());
        assertEquals(List.of("[decrease] world: VD 10->6, SD 10->4", "[decrease] world_nether: VD 8->6, SD 8->4"), log);
    }

    @Test
    void belowEveryTierTheLowestApplies() throws Exception {
        TalteRia plugin = Servers.load(server, dir, "tiers:\n  - {tps: 18, view-distance: 10, simulation-distance: 10}\n"
                + "  - {tps: 12, view-distance: 6, simulation-distance: 4}\n");
        evaluate(plugin, 5, 0);
        assertEquals(List.of(6, 4, 6, 4), distances());
    }

    @Test
    void forcedDistancesApplyToEveryWorldWithinTheBounds() throws Exception {
        TalteRia plugin = Servers.load(server, dir, "");
        plugin.getScalingService().forceDistances(40, 1);
        // 40 is capped at the default view bound of 32, and 1 is raised to the simulation bound of
        // 2.
        assertEquals(List.of(32, 2, 32, 2), distances());
    }

    @Test
    void criticalMsptTakesTheTierBelowTheOneForTheTps() throws Exception {
        TalteRia plugin = Servers.load(server, dir, NO_COOLDOWNS);
        evaluate(plugin, 16, 50);
        assertEquals(List.of(8, 6, 8, 6), distances());
        // MSPT 50 keeps the 8/6 tier for TPS 16; 61 counts as critical and drops one tier, to 6/4.
        evaluate(plugin, 16, 61);
        assertEquals(List.of(6, 4, 6, 4), distances());
    }

    @Test
    void withinTheDecreaseCooldownAndTheRecoveryDelayNothingChanges() throws Exception {
        TalteRia plugin = Servers.load(server, dir, "");
        evaluate(plugin, 16, 0);
        // The first call applies at once even with the default cooldowns; this drop and the rise
        // at TPS 20 below are both held.
        evaluate(plugin, 5, 0);
        assertEquals(List.of(8, 6, 8, 6), distances());
        evaluate(plugin, 20, 0);
        assertEquals(List.of(8, 6, 8, 6), distances());
    }

    @Test
    void anIncreaseWaitsForTheHysteresisMarginThenRisesByTheRecoveryStep() throws Exception {
        TalteRia plugin = Servers.load(server, dir, NO_COOLDOWNS + "recovery:\n  delay-seconds: 0\n  step: 3\n");
        evaluate(plugin, 13, 0);
        // 18.5 is not yet far enough above the 6/4 tier to rise; 19 is, and both distances rise by
        // the step of 3, from 6/4 to 9/7.
        evaluate(plugin, 18.5, 0);
        assertEquals(List.of(6, 4, 6, 4), distances());
        evaluate(plugin, 19, 0);
        assertEquals(List.of(9, 7, 9, 7), distances());
    }

    @Test
    void boundsClampTheTierAndAWorldLeftAloneKeepsItsDistancesUnlogged() throws Exception {
        TalteRia plugin = Servers.load(server, dir, "limits:\n  view-distance: {min: 2, max: 5}\n"
                + "  simulation-distance: {min: 5, max: 32}\ndisabled-worlds: [world_nether]\nlog-changes: false\n");
        List<String> log = Servers.log(plugin);
        evaluate(plugin, 13, 0);
        // The 6/4 tier is clamped to a view of at most 5 and a simulation of at least 5, while the
        // disabled nether keeps 8/8.
        assertEquals(List.of(5, 5, 8, 8), distances());
        assertEquals(List.of(), log);
    }
}
