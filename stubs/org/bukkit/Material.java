package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Powerable;

/**
 * Stand-in (stubs/): the block types the plug-in, its tests and the example use.
 */
public enum Material {
    AIR(false),
    OAK_SIGN(false),
    LEVER(true);

    private final boolean powerable;

    Material(boolean powerable) {
        this.powerable = powerable;
    }

    /**
     * Unlike Bukkit, a lever's data keeps only powered, with no facing or attached face.
     */
    public BlockData createBlockData() {
        if (!powerable) {
            return () -> this;
        }

        return new Powerable() {
            private boolean powered;

            public Material getMaterial() {
                return Material.this;
            }

            public boolean isPowered() {
                return powered;
            }

            public void setPowered(boolean powered) {
                this.powered = powered;
            }
        };
    }
}
