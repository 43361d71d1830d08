package org.bukkit.entity;

/** Stand-in for Paper's Entity: only counted. */
public interface Entity {
}
