package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's GlobalRegionScheduler: delays and periods in ticks. */
public interface GlobalRegionScheduler {

    /**
     * Returns void, unlike Paper, where this and the next two methods return a ScheduledTask.
     */
    void run(Plugin plugin, Consumer<ScheduledTask> task);
    void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay);
    void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period);
    void cancelTasks(Plugin plugin);
}
