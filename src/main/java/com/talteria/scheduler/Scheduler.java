/*
 * Runs plugin tasks either through the Folia async and global-region schedulers, reached by
 * reflection, or through the standard Bukkit scheduler. The constructor probes once for the Folia
 * schedulers and caches their methods. Every run and cancel method then branches on the resulting
 * folia flag, so the reflective fields are read only when detection fully succeeded.
 */
package com.talteria.scheduler;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Thin wrapper that routes tasks through Folia-native schedulers when
 * available, falling back to {@link Bukkit#getScheduler()} otherwise.
 */
public final class Scheduler {
    private final Plugin plugin;
    /**
     * Set once in the constructor; true only if both schedulers and all eight methods were found.
     */
    private final boolean folia;
    private final BukkitScheduler bukkitScheduler;

    private Object asyncScheduler;
    private Object globalScheduler;

    private Method asyncRunNow;
    private Method asyncRunDelayed;
    private Method asyncRunAtFixedRate;
    private Method asyncCancelTasks;

    private Method globalRun;
    private Method globalRunDelayed;
    private Method globalRunAtFixedRate;
    private Method globalCancelTasks;

    public Scheduler(Plugin plugin) {
        this.plugin = plugin;
        this.bukkitScheduler = Bukkit.getScheduler();

        boolean isFolia = false;
        try {
            // Any missing method or failed call here throws and lands in the catch, so a partial
            // match still falls back to Bukkit; fields already assigned stay set but are never
            // used.
            Method getAsync = Bukkit.class.getMethod("getAsyncScheduler");
            Method getGlobal = Bukkit.class.getMethod("getGlobalRegionScheduler");
            asyncScheduler = getAsync.invoke(null);
            globalScheduler = getGlobal.invoke(null);

            Class<?> asyncClass = asyncScheduler.getClass();
            Class<?> globalClass = globalScheduler.getClass();

            asyncRunNow = asyncClass.getMethod("runNow", Plugin.class, Consumer.class);
            asyncRunDelayed = asyncClass.getMethod("runDelayed", Plugin.class, Consumer.class, long.class, TimeUnit.class);
            asyncRunAtFixedRate = asyncClass.getMethod("runAtFixedRate", Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class);
            asyncCancelTasks = asyncClass.getMethod("cancelTasks", Plugin.class);

            globalRun = globalClass.getMethod("run", Plugin.class, Consumer.class);
            globalRunDelayed = globalClass.getMethod("runDelayed", Plugin.class, Consumer.class, long.class);
            globalRunAtFixedRate = globalClass.getMethod("runAtFixedRate", Plugin.class, Consumer.class, long.class, long.class);
            globalCancelTasks = globalClass.getMethod("cancelTasks", Plugin.class);

            isFolia = true;
        } catch (Exception ignored) {
            isFolia = false;
        }

        this.folia = isFolia;
    }

    /**
     * The Folia schedulers pass a task handle to the Consumer; the handle is discarded and the
     * Runnable is run instead.
     */
    private Consumer<Object> wrap(Runnable task) {
        return ignored -> task.run();
    }

    public void runAsync(Runnable task) {
        if (folia) {
            try {
                // Reflective failures are caught and dropped, so the task does not run and the
                // caller gets no signal.
                asyncRunNow.invoke(asyncScheduler, plugin, wrap(task));
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTaskAsynchronously(plugin, task);
        }
    }

    public void runAsyncDelayed(Runnable task, long delayTicks) {
        if (folia) {
            try {
                // The async Folia scheduler works in wall-clock time, so ticks are converted at 50
                // ms each: a 40-tick delay becomes 2000 ms.
                asyncRunDelayed.invoke(asyncScheduler, plugin, wrap(task), delayTicks * 50L, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTaskLaterAsynchronously(plugin, task, delayTicks);
        }
    }

    public void runAsyncAtFixedRate(Runnable task, long initialDelayTicks, long periodTicks) {
        if (folia) {
            try {
                // Both the initial delay and the period are converted, so a 20-tick period runs
                // every 1000 ms on Folia.
                asyncRunAtFixedRate.invoke(asyncScheduler, plugin, wrap(task), initialDelayTicks * 50L, periodTicks * 50L, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTaskTimerAsynchronously(plugin, task, initialDelayTicks, periodTicks);
        }
    }

    public void runGlobal(Runnable task) {
        if (folia) {
            try {
                globalRun.invoke(globalScheduler, plugin, wrap(task));
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTask(plugin, task);
        }
    }

    public void runGlobalDelayed(Runnable task, long delayTicks) {
        if (folia) {
            try {
                // The global-region scheduler takes ticks directly, so unlike the async variants
                // no conversion is applied here.
                globalRunDelayed.invoke(globalScheduler, plugin, wrap(task), delayTicks);
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTaskLater(plugin, task, delayTicks);
        }
    }

    public void runGlobalAtFixedRate(Runnable task, long initialDelayTicks, long periodTicks) {
        if (folia) {
            try {
                globalRunAtFixedRate.invoke(globalScheduler, plugin, wrap(task), initialDelayTicks, periodTicks);
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.runTaskTimer(plugin, task, initialDelayTicks, periodTicks);
        }
    }

    public void cancelAsyncTasks() {
        if (folia) {
            try {
                asyncCancelTasks.invoke(asyncScheduler, plugin);
            } catch (Exception ignored) { }
        } else {
            // On the Bukkit path this cancels every task of the plugin, sync and async alike, and
            // cancelGlobalTasks does the same.
            bukkitScheduler.cancelTasks(plugin);
        }
    }

    public void cancelGlobalTasks() {
        if (folia) {
            try {
                globalCancelTasks.invoke(globalScheduler, plugin);
            } catch (Exception ignored) { }
        } else {
            bukkitScheduler.cancelTasks(plugin);
        }
    }
}
