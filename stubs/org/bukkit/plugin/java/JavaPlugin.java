package org.bukkit.plugin.java;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

/**
 * Stand-in (stubs/): the base of a plug-in's main class, set up by the Server that loads it.
 */
public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private List<PluginCommand> commands;

    public final void init(Server server, File dataFolder, List<PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.stream().filter(command -> command.isNamed(name)).findFirst().orElse(null);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
