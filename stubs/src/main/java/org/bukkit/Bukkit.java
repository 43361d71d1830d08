/*
 * Routes static Bukkit calls to the server that was constructed last.
 */
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

/** Stand-in for Paper's Bukkit: static access to the running stand-in server. */
public final class Bukkit {

    private static StandInServer server;

    private Bukkit() {
    }

    public static void setServer(StandInServer server) { Bukkit.server = server; }
    public static StandInServer getServer() { return server; }

    public static BukkitScheduler getScheduler() { return server.scheduler; }

    public static AsyncScheduler getAsyncScheduler() {
        return server.regionSchedulers ? server.asyncScheduler : null;
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.regionSchedulers ? server.globalScheduler : null;
    }

    /**
     * All three entries are the one TPS that was set, whereas Paper gives the 1, 5 and 15 minute
     * averages.
     */
    public static double[] getTPS() { return new double[] {server.tps, server.tps, server.tps}; }

    public static double getAverageTickTime() { return server.mspt; }

    public static List<Player> getOnlinePlayers() { return List.copyOf(server.players); }

    public static List<World> getWorlds() { return List.copyOf(server.worlds); }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        server.bossBars.add(bar);
        return bar;
    }

    /** PlaceholderAPI is the one other plug-in on the stand-in server. */
    public static PluginManager getPluginManager() { return "PlaceholderAPI"::equals; }
}
