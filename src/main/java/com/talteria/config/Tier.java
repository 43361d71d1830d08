package com.talteria.config;

/** A scaling tier: the view and simulation distance that apply from its TPS threshold up. */
public record Tier(double tpsThreshold, int viewDistance, int simulationDistance) {}
