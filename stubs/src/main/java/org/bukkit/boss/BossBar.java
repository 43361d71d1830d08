package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for Paper's BossBar: title, colour, style, progress and the players it is shown to. */
public final class BossBar {

    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(Player player) { players.remove(player); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BarColor getColor() { return color; }
    public void setColor(BarColor color) { this.color = color; }
    public BarStyle getStyle() { return style; }
    public void setStyle(BarStyle style) { this.style = style; }
    public double getProgress() { return progress; }
    /**
     * Stores any value, unlike Bukkit, which throws IllegalArgumentException for progress below 0
     * or above 1.
     */
    public void setProgress(double progress) { this.progress = progress; }
}
