/*
 * Checks that Scheduler sends tasks to Paper's region schedulers when the server has them and to
 * the Bukkit scheduler otherwise, and that both paths run, delay, repeat and cancel alike.
 */
package com.talteria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talteria.scheduler.Scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class SchedulerTest {

    @Test
    void tasksRunThroughPaperRegionSchedulersWhenTheServerHasThem() {
        runDelayRepeatAndCancel(new StandInServer(true), List.of(0, 3, 3));
    }

    @Test
    void tasksRunThroughTheBukkitSchedulerWhenItHasNot() {
        runDelayRepeatAndCancel(new StandInServer(false), List.of(6, 0, 0));
    }

    private static void runDelayRepeatAndCancel(StandInServer server, List<Integer> bukkitAsyncGlobalTasks) {
        Scheduler scheduler = new Scheduler(new Plugin() { });
        int[] runs = new int[6];
        scheduler.runGlobal(() -> runs[0]++);
        scheduler.runGlobalDelayed(() -> runs[1]++, 3);
        scheduler.runGlobalAtFixedRate(() -> runs[2]++, 1, 2);
        scheduler.runAsync(() -> runs[3]++);
        scheduler.runAsyncDelayed(() -> runs[4]++, 3);
        scheduler.runAsyncAtFixedRate(() -> runs[5]++, 1, 2);
        // The list is Bukkit, async and global: with region schedulers the tasks split 3 and 3;
        // without them all six go to Bukkit.
        assertEquals(bukkitAsyncGlobalTasks,
                List.of(server.scheduler.size(), server.asyncScheduler.size(), server.globalScheduler.size()));

        Servers.tick(server, 2);
        // The immediate and repeating tasks ran at tick 1; the delayed ones and the repeat's next
        // run fall due at tick 3.
        assertArrayEquals(new int[] {1, 0, 1, 1, 0, 1}, runs);
        Servers.tick(server, 1);
        assertArrayEquals(new int[] {1, 1, 2, 1, 1, 2}, runs);

        scheduler.cancelGlobalTasks();
        scheduler.cancelAsyncTasks();
        Servers.tick(server, 4);
        assertArrayEquals(new int[] {1, 1, 2, 1, 1, 2}, runs);
    }
}
