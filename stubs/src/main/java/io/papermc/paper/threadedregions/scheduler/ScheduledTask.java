package io.papermc.paper.threadedregions.scheduler;

/** Stand-in for Paper's ScheduledTask: what a region scheduler hands to the task it runs. */
public interface ScheduledTask {
}
