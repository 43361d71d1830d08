package org.bukkit;

/** Stand-in for Paper's Chunk: only counted. */
public interface Chunk {
}
