// Stand-in for a Minecraft server and its console.
package org.bukkit.craftbukkit;

import com.andrei1058.bedwars.BedWars;
import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.events.gameplay.GameStateChangeEvent;
import com.andrei1058.bedwars.api.events.player.*;
import java.io.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;
import org.yaml.snakeyaml.Yaml;

public final class Main {
    public static void main(String[] args) throws Exception {
        Bukkit.reset();
        var manager = Bukkit.getPluginManager();
        if (!Arrays.asList(args).contains("--without-bedwars")) load(new BedWars(), "BedWars1058");
        Map<String, Object> yml = new Yaml().load(Main.class.getResourceAsStream("/plugin.yml"));
        var plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        load(plugin, (String) yml.get("name"));

        var in = new BufferedReader(new InputStreamReader(System.in));
        // Reads invented console commands until input ends or stop, in place of a real server's
        // tick loop and console.
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] w = line.split(" ");
            var api = BedWars.getAPI();
            switch (w[0]) {
                case "join" -> {
                    Bukkit.getOnlinePlayers().add(new Player(w[1], w.length > 2));
                    manager.callEvent(new PlayerJoinEvent(player(w[1])));
                }
                case "arena" -> {
                    var arena = api.getArena(w[1]);
                    (w[3].equals("spectator") ? arena.getSpectators() : arena.getPlayers()).add(player(w[2]));
                    manager.callEvent(new PlayerJoinArenaEvent(player(w[2]), arena));
                }
                case "start" -> {
                    api.getArena(w[1]).setStatus(GameState.playing);
                    manager.callEvent(new GameStateChangeEvent(api.getArena(w[1])));
                }
                case "respawn" -> manager.callEvent(new PlayerReSpawnEvent(player(w[1]), api.getArenaByPlayer(player(w[1]))));
                case "interact" -> manager.callEvent(new PlayerInteractEvent(player(w[1])));
                case "effect" -> player(w[1]).addPotionEffect(new PotionEffect(
                    PotionEffectType.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3]), 0, false, false));
                case "tick" -> Bukkit.getScheduler().tick(Long.parseLong(w[1]));
                case "status" -> Bukkit.getOnlinePlayers().forEach(System.out::println);
                default -> { // SENDER LABEL [ARGS...]
                    var command = (Map<?, ?>) ((Map<?, ?>) yml.get("commands")).get(w[1]);
                    // Console commands come from an operator Player named console, not from
                    // Bukkit's separate ConsoleCommandSender.
                    var sender = w[0].equals("console") ? new Player("console", true) : player(w[0]);
                    if (command == null) {
                        System.out.println("Unknown command");
                    } else if (manager.getPlugin(plugin.getName()) == null) {
                        sender.sendMessage(plugin.getName() + " is disabled");
                    } else if (!plugin.onCommand(sender, new Command(), w[1], Arrays.copyOfRange(w, 2, w.length))) {
                        sender.sendMessage((String) command.get("usage"));
                    }
                }
            }
        }
        manager.disablePlugin(plugin);
        manager.disablePlugin(manager.getPlugin("BedWars1058"));
    }

    private static void load(JavaPlugin plugin, String name) {
        plugin.init(name, new File("plugins", name));
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    private static Player player(String name) {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }
}
