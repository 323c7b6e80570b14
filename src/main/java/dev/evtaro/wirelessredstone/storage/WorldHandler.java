package dev.evtaro.wirelessredstone.storage;

import dev.evtaro.wirelessredstone.storage.entity.WWorld;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Keeps one WWorld per world name. Each entry holds its own database connection.
 */
public class WorldHandler {

    private final Map<String, WWorld> worlds = new HashMap<>();

    public WorldHandler() {
        loadAll();
    }

    /**
     * Loads all worlds
     */
    public void loadAll() {
        for (World world : Bukkit.getWorlds()) {
            load(world);
        }
    }

    /**
     * Loads world, reloading it if it is already loaded
     *
     * @param w World
     * @return Loaded world
     */
    public WWorld load(World w) {
        // Unloading first disconnects the old connection. Without it, computeIfAbsent would keep
        // the existing entry and never build a fresh one.
        if (worlds.containsKey(w.getName())) { unload(w); } // update world
        return worlds.computeIfAbsent(w.getName(), n -> new WWorld(w.getName(), w.getWorldFolder().toPath().toAbsolutePath()));
    }

    /**
     * Unloads world
     *
     * @param w World
     * @return unloaded world
     */
    public WWorld unload(World w) {
        WWorld world = find(w);
        // A world that was never loaded is ignored and yields null.
        if (world == null) { return null; }

        // The connection is disconnected before the entry is dropped, so nothing keeps an open
        // connection.
        world.getConnection().disconnect();
        return worlds.remove(world.getName());
    }

    /**
     * Unloads all worlds
     */
    public void unloadAll() {
        // Only covers worlds Bukkit currently lists. Entries for worlds no longer listed stay in
        // the map.
        for (World world : Bukkit.getWorlds()) {
            unload(world);
        }
    }

    /**
     * Finds world
     *
     * @param world World
     * @return World or null
     */
    public WWorld find(World world) {
        return find(world.getName());
    }

    /**
     * Finds world by name
     *
     * @param name World Name
     * @return World
     */
    public WWorld find(String name) {
        return worlds.get(name);
    }
}
