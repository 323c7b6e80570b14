/*
 * Starts and stops the plug-in. On enable it writes the default config only if none exists, then
 * loads it, opens the users database in the data folder, and builds the user and world handlers.
 * One command and one listener share these handlers and the configuration. On disable the world
 * handler unloads everything before the users connection is closed.
 */
package dev.evtaro.wirelessredstone;

import dev.evtaro.alicia.bukkit.BukkitCommandManager;
import dev.evtaro.wirelessredstone.command.WirelessCommand;
import dev.evtaro.wirelessredstone.configuration.CoreConfiguration;
import dev.evtaro.wirelessredstone.listener.WirelessListener;
import dev.evtaro.wirelessredstone.storage.UserHandler;
import dev.evtaro.wirelessredstone.storage.WorldHandler;
import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.nio.file.Files;

import org.bukkit.plugin.java.JavaPlugin;

public class WirelessRedstone extends JavaPlugin {

    /**
     * Kept as fields because onDisable needs both; the user handler and the command live only in
     * the objects built in onEnable.
     */
    private DatabaseConnection userConnection;
    private WorldHandler worldHandler;

    @Override
    public void onEnable() {
        var path = getDataFolder().toPath().resolve("config.yml");
        var configuration = new CoreConfiguration(path);

        // The defaults are written only when the file is absent, so the values in it win.
        if (Files.notExists(path)) {
            configuration.save();
        }
        configuration.load();

        // The users database is a file named users in the plug-in's data folder, separate from the
        // per-world data the world handler holds.
        this.userConnection = new DatabaseConnection("users", getDataFolder().toPath());
        var userHandler = new UserHandler(userConnection);
        this.worldHandler = new WorldHandler();

        // The same command object goes to the listener, so clicking a sign checks edit rights with
        // the same command.hasPermission rule as /wrp set.
        var command = new WirelessCommand(configuration, worldHandler, userHandler);
        new BukkitCommandManager(this).register(command);
        getServer().getPluginManager().registerEvents(new WirelessListener(this, configuration, worldHandler, userHandler, command), this);
    }

    @Override
    public void onDisable() {
        worldHandler.unloadAll();
        // disconnect queues the close behind any statements already given and waits up to 30
        // seconds for them to finish.
        userConnection.disconnect();
    }
}
