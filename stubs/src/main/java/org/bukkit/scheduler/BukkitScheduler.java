package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler: delays and periods in ticks. */
public interface BukkitScheduler {

    /**
     * Returns void, unlike Bukkit, where all six run methods return a BukkitTask.
     */
    void runTask(Plugin plugin, Runnable task);
    void runTaskLater(Plugin plugin, Runnable task, long delay);
    void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    void runTaskAsynchronously(Plugin plugin, Runnable task);
    void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
    void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
    void cancelTasks(Plugin plugin);
}
