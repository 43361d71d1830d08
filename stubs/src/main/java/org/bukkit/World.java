package org.bukkit;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Entity;

/** Stand-in for Paper's World: a name, view and simulation distance, and counts of entities and loaded chunks. */
public final class World {

    private final String name;
    private int viewDistance;
    private int simulationDistance;
    private final int entities;
    private final int chunks;

    public World(String name, int viewDistance, int simulationDistance, int entities, int chunks) {
        this.name = name;
        this.viewDistance = viewDistance;
        this.simulationDistance = simulationDistance;
        this.entities = entities;
        this.chunks = chunks;
    }

    public String getName() { return name; }
    public int getViewDistance() { return viewDistance; }
    public void setViewDistance(int viewDistance) { this.viewDistance = viewDistance; }
    public int getSimulationDistance() { return simulationDistance; }
    public void setSimulationDistance(int simulationDistance) { this.simulationDistance = simulationDistance; }

    /**
     * The list repeats one empty Entity, unlike Paper's distinct live entities, so only its size
     * means anything; loaded chunks below work the same way.
     */
    public List<Entity> getEntities() { return Collections.nCopies(entities, new Entity() { }); }

    public Chunk[] getLoadedChunks() { return Collections.nCopies(chunks, new Chunk() { }).toArray(new Chunk[0]); }
}
