package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Stand-in (stubs/): the state of a block.
 */
public interface BlockData {
    Material getMaterial();
}
