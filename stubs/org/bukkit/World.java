package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in (stubs/): a world kept in memory, with its folder on disk.
 */
public class World {
    private final String name;
    private final File folder;
    /**
     * Blocks live only in memory; nothing is saved to the world folder.
     */
    private final Map<String, Block> blocks = new HashMap<>();

    World(String name, File folder) {
        this.name = name;
        this.folder = folder;
        folder.mkdirs();
    }

    public String getName() {
        return name;
    }

    public File getWorldFolder() {
        return folder;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }
}
