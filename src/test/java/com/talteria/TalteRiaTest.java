package com.talteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talteria.model.PerformanceData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class TalteRiaTest {

    @TempDir
    Path dir;

    private final StandInServer server = new StandInServer(true);

    @Test
    void enableWritesConfigStartsTasksAndRegistersPlaceholdersDisableCancelsTasksAndRemovesBars() throws Exception {
        Player alex = server.join("Alex", "talteria.bossbar");
        Servers.load(server, dir, "");
        assertTrue(Files.exists(dir.resolve("TalteRia/config.yml")));
        // Three repeating global tasks start on enable; stopping the server cancels all of them.
        assertEquals(3, server.globalScheduler.size());

        Servers.tick(server, 20);
        assertEquals(List.of(alex), server.bossBars.get(0).getPlayers());
        // The server reports 20 TPS unless a test sets another value.
        assertEquals("20.00", PlaceholderAPI.setPlaceholders(alex, "%dvd_tps%"));

        server.stop();
        assertEquals(0, server.globalScheduler.size());
        assertTrue(server.bossBars.get(0).getPlayers().isEmpty());
    }

    @Test
    void monitoringTakesASnapshotEachInterval() throws Exception {
        server.worlds.add(new World("world", 10, 10, 40, 300));
        server.join("Alex");
        server.tps = 19.5;
        server.mspt = 30;
        TalteRia plugin = Servers.load(server, dir, "monitoring:\n  interval-ticks: 5\n");
        Servers.tick(server, 4);
        // Four ticks into a five-tick interval no snapshot has been taken, and the data held until
        // then counts no players.
        assertEquals(0, plugin.getMonitorService().getLatestData().getPlayerCount());

        Servers.tick(server, 1);
        PerformanceData data = plugin.getMonitorService().getLatestData();
        // The server gives one TPS for all three averages, so the one-minute and fifteen-minute
        // figures are both 19.5.
        assertEquals(List.of(19.5, 19.5, 30.0, 1),
                List.of(data.getTps1m(), data.getTps15m(), data.getMspt(), data.getPlayerCount()));
        assertEquals(new PerformanceData.WorldSnapshot(10, 10, 40, 300), data.getWorldSnapshots().get("world"));
        assertTrue(data.getMemoryPercentage() > 0);

        server.tps = 17.5;
        Servers.tick(server, 5);
        // The two snapshots, at 19.5 and 17.5, average to 18.5.
        assertEquals(18.5, plugin.getMonitorService().getAverageTps());
    }

    @Test
    void bossBarAndActionBarShowTheFiguresOnlyToPlayersWithThePermission() throws Exception {
        server.worlds.add(new World("world", 10, 8, 0, 0));
        Player alex = server.join("Alex", "talteria.bossbar", "talteria.actionbar");
        Player sam = server.join("Sam");
        server.tps = 18.5;
        Servers.load(server, dir, "");
        Servers.tick(server, 40);

        assertEquals(1, server.bossBars.size());
        BossBar bar = server.bossBars.get(0);
        assertTrue(bar.getTitle().matches("TPS 18\\.50 \\| MSPT [\\d.]+ \\| Memory [\\d.]+%"), bar.getTitle());
        assertEquals(List.of(BarColor.GREEN, BarStyle.SEGMENTED_10, List.of(alex)),
                List.of(bar.getColor(), bar.getStyle(), bar.getPlayers()));
        // 0.925 equals 18.5 / 20.
        assertEquals(0.925, bar.getProgress(), 1e-6);

        // The action bar is compared in legacy ampersand codes; its View and Sim figures come from
        // the 10/8 world.
        String actionBar = LegacyComponentSerializer.legacyAmpersand().serialize(alex.getLastActionBar());
        assertTrue(actionBar.matches("&aTPS &f18\\.50 &7\\| &aMSPT &f[\\d.]+ &7\\| &aView &f10 &7\\| &aSim &f8"), actionBar);
        // Sam has neither permission, so he was never sent an action bar.
        assertNull(sam.getLastActionBar());
    }

    @Test
    void unknownColourAndStyleFallBackAndALostPermissionRemovesTheBar() throws Exception {
        Player alex = server.join("Alex", "talteria.bossbar");
        Servers.load(server, dir, "bossbar:\n  color: CHARTREUSE\n  style: WAVY\n");
        Servers.tick(server, 20);
        BossBar bar = server.bossBars.get(0);
        // Unrecognised names fall back to a yellow bar in ten segments.
        assertEquals(List.of(BarColor.YELLOW, BarStyle.SEGMENTED_10), List.of(bar.getColor(), bar.getStyle()));

        alex.permissions.remove("talteria.bossbar");
        Servers.tick(server, 20);
        // The next update after the permission is lost takes Alex off the bar.
        assertTrue(bar.getPlayers().isEmpty());
    }

    @Test
    void aPlayerWhoRejoinsSeesTheBossBarAgain() throws Exception {
        Player alex = server.join("Alex", "talteria.bossbar");
        Servers.load(server, dir, "");
        Servers.tick(server, 20);
        server.quit(alex);
        // The rejoined player is a new object that shares the old unique id, which comes from the
        // name, and the bar must show to this new object.
        Player again = server.join("Alex", "talteria.bossbar");
        Servers.tick(server, 20);
        assertEquals(List.of(again), server.bossBars.get(0).getPlayers());
    }

    @Test
    void showToAllReachesPlayersWithoutThePermission() throws Exception {
        Player sam = server.join("Sam");
        Servers.load(server, dir, "bossbar:\n  show-to-all: true\nactionbar:\n  show-to-all: true\n");
        Servers.tick(server, 40);
        // show-to-all shows both bars to a player who has neither permission.
        assertEquals(List.of(sam), server.bossBars.get(0).getPlayers());
        assertNotNull(sam.getLastActionBar());
    }

    @Test
    void placeholdersComeFromTheLatestSnapshotAndAnUnknownOneIsLeft() throws Exception {
        server.worlds.add(new World("world", 10, 8, 40, 300));
        server.worlds.add(new World("world_nether", 6, 9, 5, 100));
        Player alex = server.join("Alex");
        server.tps = 18.5;
        Servers.load(server, dir, "");
        Servers.tick(server, 20);

        // Chunks and entities are summed over both worlds, 300 + 100 = 400 and 40 + 5 = 45, while
        // view and simulation take the larger values, 10 and 9; %dvd_nothing% stays as written.
        assertEquals("18.50 1 400 45 10 9 %dvd_nothing%", PlaceholderAPI.setPlaceholders(alex,
                "%dvd_tps% %dvd_players% %dvd_chunks% %dvd_entities% %dvd_view% %dvd_simulation% %dvd_nothing%"));
        String figures = PlaceholderAPI.setPlaceholders(alex, "%dvd_mspt% %dvd_cpu% %dvd_memory%");
        // CPU may read N/A, which is how a negative reading is formatted.
        assertTrue(figures.matches("[\\d.]+ ([\\d.]+%|N/A) [\\d.]+%"), figures);
    }
}
