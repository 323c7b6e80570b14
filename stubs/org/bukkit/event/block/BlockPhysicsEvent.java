package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Stand-in (stubs/): a block is updated because a neighbour changed, redstone power among it.
 */
public class BlockPhysicsEvent extends BlockEvent {

    public BlockPhysicsEvent(Block block) {
        super(block);
    }
}
