/*
 * Runs every scheduled task from tick(), which goes through the Bukkit, async and global
 * schedulers in that order on whichever thread calls it.
 */
package standin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper server with PlaceholderAPI, not a rebuilt one: worlds, players, the TPS and MSPT it reports,
 * boss bars, expansions and a tick that runs the tasks due. Its main plays the host: it loads the plug-in that
 * plugin.yml names, ticks 20 times a second and takes console commands from standard input.
 */
public final class StandInServer {

    private static final String HELP = "commands: world NAME VIEW SIMULATION ENTITIES CHUNKS | join NAME [PERMISSION...]"
            + " | quit NAME | tps VALUE | mspt VALUE | wait SECONDS | papi PLAYER TEXT | show | stop";

    public final List<World> worlds = new ArrayList<>();
    public final List<Player> players = new ArrayList<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
    public final Tasks scheduler = new Tasks();
    public final Tasks asyncScheduler = new Tasks();
    public final Tasks globalScheduler = new Tasks();
    public final boolean regionSchedulers;
    public volatile double tps = 20.0;
    public volatile double mspt;
    private JavaPlugin plugin;

    /** Becomes the server that Bukkit answers for; without region schedulers it is plain Bukkit. */
    public StandInServer(boolean regionSchedulers) {
        this.regionSchedulers = regionSchedulers;
        Bukkit.setServer(this);
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, List.of(permissions));
        players.add(player);
        return player;
    }

    /** Takes the player off the server and off every boss bar, as a disconnect does. */
    public void quit(Player player) {
        players.remove(player);
        bossBars.forEach(bar -> bar.removePlayer(player));
    }

    /** Creates the main class that plugin.yml names, with its data folder below pluginsFolder, and enables it. */
    public JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        Map<?, ?> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        PluginMeta meta = new PluginMeta((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
        plugin = (JavaPlugin) Class.forName(meta.getMainClass()).getDeclaredConstructor().newInstance();
        plugin.init(meta, new File(pluginsFolder, meta.getName()));
        System.out.println("Enabling " + meta.getName() + " v" + meta.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    public synchronized void tick() {
        // Async tasks run here on the ticking thread, one after another, not on separate threads
        // as they do on Paper.
        for (Tasks tasks : List.of(scheduler, asyncScheduler, globalScheduler)) tasks.tick();
    }

    /**
     * Only disables the plug-in: players stay and the server clears no boss bars, so anything the
     * tests see change after stop comes from the plug-in's onDisable.
     */
    public synchronized void stop() {
        System.out.println("Disabling " + plugin.getPluginMeta().getName());
        plugin.setEnabled(false);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(!Arrays.asList(args).contains("--no-region-schedulers"));
        server.load(new File("plugins"));
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            try {
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line);
            if (words[0].equals("stop")) break;
            try {
                if (words[0].equals("wait")) Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                else synchronized (server) { server.command(words, line); }
            } catch (RuntimeException e) {
                System.out.println(HELP);
            }
        }
        ticker.shutdownNow();
        server.stop();
    }

    private void command(String[] words, String line) {
        switch (words[0]) {
            case "world" -> worlds.add(new World(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    Integer.parseInt(words[4]), Integer.parseInt(words[5])));
            case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
            case "quit" -> quit(player(words[1]));
            case "tps" -> tps = Double.parseDouble(words[1]);
            case "mspt" -> mspt = Double.parseDouble(words[1]);
            case "papi" -> System.out.println(
                    PlaceholderAPI.setPlaceholders(player(words[1]), line.trim().split("\\s+", 3)[2]));
            case "show" -> show();
            default -> System.out.println(HELP);
        }
    }

    private Player player(String name) {
        return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    private void show() {
        for (World world : worlds) {
            System.out.printf("world %s: view %d, simulation %d%n",
                    world.getName(), world.getViewDistance(), world.getSimulationDistance());
        }
        for (Player player : players) {
            String bar = bossBars.stream().filter(b -> b.getPlayers().contains(player))
                    .map(b -> String.format("\"%s\" %s %s %.2f", b.getTitle(), b.getColor(), b.getStyle(), b.getProgress()))
                    .findFirst().orElse("none");
            String actionBar = player.getLastActionBar() == null ? "none"
                    : "\"" + PlainTextComponentSerializer.plainText().serialize(player.getLastActionBar()) + "\"";
            System.out.printf("player %s: boss bar %s, action bar %s%n", player.getName(), bar, actionBar);
        }
    }

    /** One scheduler's tasks, run on the server's tick: delays and periods in ticks, or at 50 ms a tick. */
    public static final class Tasks implements BukkitScheduler, AsyncScheduler, GlobalRegionScheduler {

        private final List<Task> tasks = new ArrayList<>();
        private long currentTick;

        public int size() { return tasks.size(); }

        private void add(Plugin plugin, Consumer<ScheduledTask> body, long delay, long period) {
            tasks.add(new Task(plugin, body, currentTick + Math.max(1, delay), period));
        }

        private void add(Plugin plugin, Runnable body, long delay, long period) {
            add(plugin, task -> body.run(), delay, period);
        }

        private void tick() {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.due > currentTick || !tasks.contains(task)) continue;
                if (task.period > 0) task.due += task.period; else tasks.remove(task);
                task.body.accept(task);
            }
        }

        @Override public void runTask(Plugin plugin, Runnable task) { add(plugin, task, 1, 0); }
        @Override public void runTaskLater(Plugin plugin, Runnable task, long delay) { add(plugin, task, delay, 0); }
        @Override public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
            add(plugin, task, delay, Math.max(1, period));
        }
        @Override public void runTaskAsynchronously(Plugin plugin, Runnable task) { add(plugin, task, 1, 0); }
        @Override public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { add(plugin, task, delay, 0); }
        @Override public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
            add(plugin, task, delay, Math.max(1, period));
        }

        @Override public void runNow(Plugin plugin, Consumer<ScheduledTask> task) { add(plugin, task, 1, 0); }
        @Override public void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
            // Time units become ticks by whole division of milliseconds by 50, so 120 ms waits 2
            // ticks and anything under 100 ms waits 1; Paper's async scheduler waits in real time
            // instead.
            add(plugin, task, unit.toMillis(delay) / 50, 0);
        }
        @Override public void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period, TimeUnit unit) {
            add(plugin, task, unit.toMillis(delay) / 50, Math.max(1, unit.toMillis(period) / 50));
        }

        @Override public void run(Plugin plugin, Consumer<ScheduledTask> task) { add(plugin, task, 1, 0); }
        @Override public void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay) { add(plugin, task, delay, 0); }
        @Override public void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period) {
            add(plugin, task, delay, Math.max(1, period));
        }

        @Override public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }
    }

    private static final class Task implements ScheduledTask {

        private final Plugin plugin;
        private final Consumer<ScheduledTask> body;
        private final long period;
        private long due;

        private Task(Plugin plugin, Consumer<ScheduledTask> body, long due, long period) {
            this.plugin = plugin;
            this.body = body;
            this.due = due;
            this.period = period;
        }
    }
}
