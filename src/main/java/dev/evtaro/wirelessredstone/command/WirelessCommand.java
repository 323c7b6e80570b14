/*
 * Runs the "/wirelessredstone" (alias "/wrp") subcommands: set, help, reload, info, addowner,
 * removeowner and changeowner, each bound to a permission node by its annotation. Every sign
 * subcommand first looks for a non-air block within 15 blocks of the player's view. It then finds
 * the world's handler and the sign stored at that block's location, and returns silently if any
 * step finds nothing. Changes are stored through the sign or user handler, and the chat reply is
 * sent from a callback chained with thenRun on the returned stage. Owner limits come from the
 * configured permission-to-limit map, sorted highest first on every call so that a reload takes
 * effect at once.
 */
package dev.evtaro.wirelessredstone.command;

import dev.evtaro.alicia.BaseCommand;
import dev.evtaro.alicia.annotation.Arg;
import dev.evtaro.alicia.annotation.Command;
import dev.evtaro.alicia.bukkit.event.BukkitCommandContext;
import dev.evtaro.wirelessredstone.configuration.CoreConfiguration;
import org.apache.commons.lang3.StringUtils;
import dev.evtaro.wirelessredstone.storage.UserHandler;
import dev.evtaro.wirelessredstone.storage.WorldHandler;
import dev.evtaro.wirelessredstone.storage.entity.WSign;
import dev.evtaro.wirelessredstone.storage.entity.WUser;
import dev.evtaro.wirelessredstone.util.WirelessMode;
import dev.evtaro.wirelessredstone.util.text.ChatUtil;
import dev.evtaro.wirelessredstone.util.text.RV;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

@Command({"wirelessredstone", "wrp"})
public class WirelessCommand extends BaseCommand {
    private final CoreConfiguration configuration;
    private WorldHandler worldHandler;
    private final UserHandler userHandler;

    public WirelessCommand(CoreConfiguration configuration, WorldHandler worldHandler, UserHandler userHandler) {
        this.configuration = configuration;
        this.worldHandler = worldHandler;
        this.userHandler = userHandler;
    }

    @Command(
            value = "set",
            permissionNode = "wrp.set"
    )
    public void set(BukkitCommandContext context, @Arg("type") WirelessMode mode, @Arg(value = "delay", defaultValue = "-1") int delay) {
        if (!context.isPlayer()) {
            return;
        }

        var player = context.getPlayer();
        // Looks at most 15 blocks along the player's line of sight; a null result means no block
        // was hit in that range.
        var target = player.getTargetBlockExact(15);

        // Air is rejected as well, since only a real block can hold a stored sign.
        if (target == null || target.getType() == Material.AIR) {
            return;
        }

        var world = this.worldHandler.find(target.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(target.getLocation());

        if (sign == null) {
            return;
        }

        // Any subowner may change the mode and delay here, unlike the ownership commands, which
        // accept only the owner or a holder of wrp.manipulate.other.
        if (!this.hasPermission(sign, player)) {
            return;
        }

        sign.setMode(mode);

        // The default of -1 keeps the stored delay, so "/wrp set <type>" changes only the mode; an
        // explicit -1 also leaves the delay alone.
        if (delay != -1) {
            sign.setDelay(delay);
        }

        // The confirmation is sent only from the thenRun callback on the stage that save returns,
        // after the stored sign has been handed over.
        world.getSignHandler().save(sign).thenRun(() -> player.sendMessage(ChatUtil.translate(configuration.update)));
    }

    @Command(
            value = "help",
            permissionNode = "wrp.help"
    )
    public void help(BukkitCommandContext context) {
        var sender = context.getSender();

        for (var line : configuration.help.header) {
            sender.sendMessage(ChatUtil.translate(line));
        }

        // Each help entry is shown only if the sender holds the permission stored as the map
        // value, in the map's iteration order.
        for (var entry : configuration.help.commands.entrySet()) {
            if (sender.hasPermission(entry.getValue())) {
                sender.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.help.element, RV.o("%command%", entry.getKey()))));
            }
        }

        for (var line : configuration.help.footer) {
            sender.sendMessage(ChatUtil.translate(line));
        }
    }

    @Command(
            value = "reload",
            permissionNode = "wrp.reload"
    )
    public void reload(BukkitCommandContext context) {
        // The existing configuration object is reloaded in place, so this command and every other
        // holder of the instance see the new values without rewiring.
        configuration.load();

        var sender = context.getSender();

        sender.sendMessage(ChatUtil.translate(configuration.reload));
    }

    @Command(
            value = "info",
            permissionNode = "wrp.info"
    )
    public void info(BukkitCommandContext context) {
        if (!context.isPlayer()) {
            return;
        }

        var player = context.getPlayer();
        var target = player.getTargetBlockExact(15);

        if (target == null || target.getType() == Material.AIR) {
            return;
        }

        var world = this.worldHandler.find(target.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(target.getLocation());

        if (sign == null) {
            return;
        }
        
        for (var line : configuration.info.header) {
            player.sendMessage(ChatUtil.translate(line));
        }

        // Prints one coordinate line for each power linked to the sign's id, between the header
        // and the footer.
        for (var power : world.getPowerHandler().findPowersBySign(sign.getId())) {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.info.position,
                    RV.o("%world%", power.getLocation().getWorld().getName()),
                    RV.o("%x%", power.getLocation().getBlockX()),
                    RV.o("%y%", power.getLocation().getBlockY()),
                    RV.o("%z%", power.getLocation().getBlockZ())
            )));
        }

        // Subowners are the user records stored for this sign id; the primary owner is kept on the
        // sign itself and is not among them.
        var users = this.userHandler.findBySignId(sign.getId());

        for (var line : configuration.info.footer) {
            // Every footer line gets all four placeholders replaced. With no subowners,
            // %subowners% shows the configured "nothing" text. The mode name is lowercased and
            // then only its first letter capitalised, so ABC_DEF becomes "Abc_def".
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(line, 
                                        RV.o("%username%", Bukkit.getOfflinePlayer(sign.getOwner()).getName()),
                                        RV.o("%subowners%", !users.isEmpty() ? users.stream()
                                            .map(user -> Bukkit.getOfflinePlayer(user.getUuid()).getName())
                                            .collect(Collectors.joining(", ")) : configuration.nothing),
                                        RV.o("%type%", StringUtils.capitalize(sign.getMode().name().toLowerCase())),
                                        RV.o("%delay%", sign.getDelay())
            )));
        }
    }

    @Command(
            value = "addowner",
            permissionNode = "wrp.owner.add"
    )
    public void add(BukkitCommandContext context, @Arg("target") Player targetPlayer) {
        if (!context.isPlayer()) {
            return;
        }

        var player = context.getPlayer();

        // A player cannot add themselves; the check compares the two Player objects by reference.
        if (player == targetPlayer) {
            return;
        }

        var target = player.getTargetBlockExact(15);

        if (target == null || target.getType() == Material.AIR) {
            return;
        }

        var world = this.worldHandler.find(target.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(target.getLocation());

        if (sign == null) {
            return;
        }

        // Subowners are refused here: only the owner, or a player with wrp.manipulate.other, may
        // add another owner.
        if (!sign.getOwner().equals(player.getUniqueId()) && !player.hasPermission("wrp.manipulate.other")) {
            player.sendMessage(ChatUtil.translate(configuration.notOwner));
            return;
        }

        // A value other than -1 is the limit that one more subowner would exceed, and it fills
        // %amount% in the message.
        var amount = this.canAddOwner(sign, player);

        if (amount != -1) {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.maxOwnerships,
                    RV.o("%amount%", amount)
            )));
            return;
        }

        var user = this.userHandler.findBySignIdAndUuid(sign.getId(), targetPlayer.getUniqueId());

        // A target who is already a subowner is ignored, so no duplicate user record is created.
        if (user != null) {
            return;
        }

        user = new WUser(targetPlayer.getUniqueId(), sign.getId());

        this.userHandler.create(user).thenRun(() -> {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.addUser, 
                                        RV.o("%username%", targetPlayer.getName())
            )));
        });
    }

    @Command(
            value = "removeowner",
            permissionNode = "wrp.owner.remove"
    )
    public void remove(BukkitCommandContext context, @Arg("target") Player targetPlayer) {
        if (!context.isPlayer()) {
            return;
        }

        var player = context.getPlayer();

        if (player == targetPlayer) {
            return;
        }

        var target = player.getTargetBlockExact(15);

        if (target == null || target.getType() == Material.AIR) {
            return;
        }

        var world = this.worldHandler.find(target.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(target.getLocation());

        if (sign == null) {
            return;
        }

        // As in add, only the owner or a wrp.manipulate.other holder may remove a subowner.
        if (!sign.getOwner().equals(player.getUniqueId()) && !player.hasPermission("wrp.manipulate.other")) {
            player.sendMessage(ChatUtil.translate(configuration.notOwner));
            return;
        }

        var user = this.userHandler.findBySignIdAndUuid(sign.getId(), targetPlayer.getUniqueId());

        // Nothing is deleted and no message is sent if the target was never a subowner of this
        // sign.
        if (user == null) {
            return;
        }

        this.userHandler.delete(user.getId()).thenRun(() -> {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.removeUser,
                    RV.o("%username%", targetPlayer.getName())
            )));
        });
    }

    @Command(
            value = "changeowner",
            permissionNode = "wrp.owner.change"
    )
    public void change(BukkitCommandContext context, @Arg("target") Player targetPlayer) {
        if (!context.isPlayer()) {
            return;
        }

        var player = context.getPlayer();

        if (player == targetPlayer) {
            return;
        }

        var target = player.getTargetBlockExact(15);

        if (target == null || target.getType() == Material.AIR) {
            return;
        }

        var world = this.worldHandler.find(target.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(target.getLocation());

        if (sign == null) {
            return;
        }

        if (!sign.getOwner().equals(player.getUniqueId()) && !player.hasPermission("wrp.manipulate.other")) {
            player.sendMessage(ChatUtil.translate(configuration.notOwner));
            return;
        }

        // Every subowner record is removed before the new owner is set. The deletions are started
        // without waiting on their results, and only the sign save below decides when the message
        // goes out.
        for (var user : this.userHandler.findBySignId(sign.getId())) {
            this.userHandler.delete(user.getId());
        }

        sign.setOwner(targetPlayer.getUniqueId());

        world.getSignHandler().save(sign).thenRun(() -> {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.changeUser,
                    RV.o("%username%", targetPlayer.getName())
            )));
        });
    }

    // Grants access to the owner, to any subowner with a stored user record for this sign, or to
    // anyone with wrp.manipulate.other. The subowner lookup runs only when the player is not the
    // owner.
    public boolean hasPermission(WSign sign, Player player) {
        return sign.getOwner().equals(player.getUniqueId()) || this.userHandler.findBySignIdAndUuid(sign.getId(), player.getUniqueId()) != null || player.hasPermission("wrp.manipulate.other");
    }

    // Returns the owner limit that would be exceeded, or -1 if another owner may be added.
    public int canAddOwner(WSign sign, Player player) {
        // Counts only the subowner records for the sign, so the primary owner does not use up a
        // slot.
        long amount = this.userHandler.countBySignId(sign.getId());

        return exceededLimit(player, amount, getOwnershipPermissions());
    }

    // Returns the limit of the given permissions (highest first) that one more than amount would
    // exceed, or -1. The listener checks connections with it too.
    public static int exceededLimit(Player player, long amount, Map<String, Integer> permissions) {
        // Operators skip every limit, and a player holding none of the listed permissions is also
        // unlimited, since both paths end at -1.
        if (!player.isOp()) {
            // Only the first permission the player holds decides the result. With the map sorted
            // highest first, a player holding both the 15 and the 5 permission gets the limit of
            // 15.
            for (var entry : permissions.entrySet()) {
                if (player.hasPermission(entry.getKey())) {
                    // With a limit of 5 and 5 existing entries, 5 + 1 > 5 returns 5 and blocks the
                    // addition; with 4 entries, 5 > 5 is false and -1 allows it.
                    if ((amount + 1) > entry.getValue()) {
                        return entry.getValue();
                    } else {
                        return -1;
                    }
                }
            }
        }

        return -1;
    }

    // Ownership permissions ordered from the highest limit to the lowest.
    public Map<String, Integer> getOwnershipPermissions() {
        return sortByLimit(configuration.ownershipPermissions);
    }

    // Permissions ordered from the highest limit to the lowest.
    public static Map<String, Integer> sortByLimit(Map<String, Integer> permissions) {
        // Sorts the entries by limit in descending order and collects them into a LinkedHashMap,
        // which keeps that order for the first-match scan in exceededLimit.
        return permissions.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByValue())).collect(
                    Collectors.toMap(
                            Map.Entry::getKey,
                            Map.Entry::getValue,
                            (oldValue, newValue) -> newValue,
                            LinkedHashMap::new
                    )
            );
    }
}
