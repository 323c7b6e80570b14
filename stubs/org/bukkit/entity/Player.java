package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Stand-in (stubs/): an online player. Besides the API, the host sets what the player holds,
 * looks at and does, and reads the messages the player received.
 */
public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;
    private boolean sneaking;
    private Block target;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // Ops hold every permission that a plug-in does not default otherwise.
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String... permission) {
        permissions.addAll(Arrays.asList(permission));
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Block getTargetBlockExact(int range) {
        return target;
    }

    public void lookAt(Block target) {
        this.target = target;
    }

    public synchronized void sendMessage(String message) {
        messages.add(message);
    }

    // The messages received since the last call.
    public synchronized List<String> takeMessages() {
        var taken = List.copyOf(messages);
        messages.clear();
        return taken;
    }

    // Writes lines on a sign; gives back what stands on it then.
    public String[] writeSign(Block sign, String... lines) {
        var text = new String[] {"", "", "", ""};
        System.arraycopy(lines, 0, text, 0, lines.length);
        var event = new SignChangeEvent(sign, this, text);
        Bukkit.getPluginManager().callEvent(event);
        return event.getLines();
    }

    // Right-clicks a block: the main hand interacts, then the off hand.
    public void rightClick(Block block) {
        for (var hand : EquipmentSlot.values()) {
            Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block, hand));
        }
    }

    // Breaks a block unless a listener cancels it.
    public boolean breakBlock(Block block) {
        var event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
        return !event.isCancelled();
    }
}
