package org.bukkit.block.data;

/**
 * Stand-in (stubs/): block data that redstone switches on and off.
 */
public interface Powerable extends BlockData {
    boolean isPowered();

    void setPowered(boolean powered);
}
