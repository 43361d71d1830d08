package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's AsyncScheduler: delays and periods in a TimeUnit. */
public interface AsyncScheduler {

    /**
     * Returns void, unlike Paper, where this and the next two methods return a ScheduledTask.
     */
    void runNow(Plugin plugin, Consumer<ScheduledTask> task);
    void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit);
    void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period, TimeUnit unit);
    void cancelTasks(Plugin plugin);
}
