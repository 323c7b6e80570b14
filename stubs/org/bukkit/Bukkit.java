package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in (stubs/, not the real server API): the static entry point, handing every call to the
 * one running stand-in Server.
 */
public final class Bukkit {
    private static Server server;

    /**
     * Replaces any earlier server, whereas Bukkit refuses a second one.
     */
    static void setServer(Server running) {
        server = running;
    }

    public static List<World> getWorlds() {
        return List.copyOf(server.worlds.values());
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        var player = server.players.get(uuid);
        return player != null ? player : () -> null;
    }

    /**
     * Matches names case-sensitively, unlike Bukkit's getPlayerExact, which ignores case.
     */
    public static Player getPlayerExact(String name) {
        return server.players.values().stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }
}
