package org.bukkit.block;

import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Powerable;
import org.bukkit.event.block.BlockPhysicsEvent;

/**
 * Stand-in (stubs/): a block of a World. Changing it updates its six neighbours, as a server does,
 * and it is powered when a neighbouring Powerable block is.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data = Material.AIR.createBlockData();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return data.getMaterial();
    }

    public void setType(Material type) {
        setBlockData(type.createBlockData());
    }

    /**
     * A copy: a change shows only once it is set again.
     */
    public BlockData getBlockData() {
        var copy = data.getMaterial().createBlockData();
        if (copy instanceof Powerable powerable) {
            powerable.setPowered(((Powerable) data).isPowered());
        }
        return copy;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
        neighbours().forEach(block -> Bukkit.getPluginManager().callEvent(new BlockPhysicsEvent(block)));
    }

    public boolean isBlockIndirectlyPowered() {
        return neighbours().anyMatch(block -> block.data instanceof Powerable powerable && powerable.isPowered());
    }

    private Stream<Block> neighbours() {
        return Stream.of(world.getBlockAt(x + 1, y, z), world.getBlockAt(x - 1, y, z), world.getBlockAt(x, y + 1, z),
                world.getBlockAt(x, y - 1, z), world.getBlockAt(x, y, z + 1), world.getBlockAt(x, y, z - 1));
    }
}
