package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in (stubs/) of a server: worlds under its folder, players, the plug-in named by plugin.yml
 * on the class path with its data folder in plugins/, its commands, events and scheduled tasks.
 */
public class Server {
    final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File folder;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /**
     * Takes a bare name where Bukkit's createWorld takes a WorldCreator.
     */
    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, key -> new World(key, new File(folder, key)));
    }

    public Player join(String name) {
        var player = new Player(name);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Loads the class that plugin.yml names, with the commands it declares, and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin enablePlugin() throws Exception {
        Map<String, Object> description;
        try (var input = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(input);
        }

        var commands = new ArrayList<PluginCommand>();
        var declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, values) -> commands.add(new PluginCommand(name, (List<String>) values.getOrDefault("aliases", List.of()))));

        var plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Bukkit disables a plug-in through its PluginManager; here onDisable runs, its listeners are
     * dropped, and its commands stop being found by dispatchCommand.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        pluginManager.unregisterEvents(plugin);
        plugins.remove(plugin);
    }

    /**
     * Runs a command line, without its slash, as the sender.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        var words = line.split(" ");
        for (var plugin : plugins) {
            var command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }
}
