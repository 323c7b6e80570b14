package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Stand-in (stubs/): a block is updated because a neighbour changed, redstone power among it.
 */
public class BlockPhysicsEvent extends Event {
    private final Block block;

    public BlockPhysicsEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
