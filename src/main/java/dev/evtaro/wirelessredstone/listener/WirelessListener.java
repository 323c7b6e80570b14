/*
 * Handles four block events for one world at a time, each looked up through the world handler.
 * Worlds that handler does not know are ignored. Writing [WRP] creates a sign. Right-clicking a
 * sign and then a Powerable block connects a power, with the pending sign kept per player in
 * selections. Sneaking owners can break signs and powers, and breaking a sign removes its powers
 * and user rows too. A physics update at a sign copies or inverts its redstone state onto every
 * connected power, at once or after the sign's delay. Database writes are asynchronous, and the
 * success messages follow their futures.
 */
package dev.evtaro.wirelessredstone.listener;

import dev.evtaro.wirelessredstone.command.WirelessCommand;
import dev.evtaro.wirelessredstone.configuration.CoreConfiguration;
import dev.evtaro.wirelessredstone.storage.UserHandler;
import dev.evtaro.wirelessredstone.storage.WorldHandler;
import dev.evtaro.wirelessredstone.storage.entity.WPower;
import dev.evtaro.wirelessredstone.storage.entity.WSign;
import dev.evtaro.wirelessredstone.util.WirelessMode;
import dev.evtaro.wirelessredstone.util.text.ChatUtil;
import dev.evtaro.wirelessredstone.util.text.RV;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.RandomStringUtils;
import org.bukkit.Bukkit;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Creates wireless signs, connects powers to them, removes either when broken, and sends the
 * redstone that reaches a sign to its powers.
 */
public class WirelessListener implements Listener {
    private final JavaPlugin plugin;
    private final CoreConfiguration configuration;
    private final WorldHandler worldHandler;
    private final UserHandler userHandler;
    private final WirelessCommand command;

    // The sign each player selected last, waiting for a power to connect.
    private final Map<UUID, WSign> selections = new HashMap<>();

    public WirelessListener(JavaPlugin plugin, CoreConfiguration configuration, WorldHandler worldHandler, UserHandler userHandler, WirelessCommand command) {
        this.plugin = plugin;
        this.configuration = configuration;
        this.worldHandler = worldHandler;
        this.userHandler = userHandler;
        this.command = command;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // The match ignores case, so "[wrp]" also creates a sign; any other first line leaves the
        // event untouched.
        if (!"[WRP]".equalsIgnoreCase(event.getLine(0))) {
            return;
        }

        var player = event.getPlayer();

        if (!player.hasPermission("wrp.create")) {
            player.sendMessage(ChatUtil.translate(configuration.noPermission));
            return;
        }

        var world = this.worldHandler.find(event.getBlock().getWorld());

        // In a world without a handler, no sign is made and the text stays as typed.
        if (world == null) {
            return;
        }

        // Draws 8-character alphanumeric ids until one is absent from this world's sign cache, so
        // ids are unique only within that cache.
        String id;
        do {
            id = RandomStringUtils.insecure().nextAlphanumeric(8);
        } while (world.getSignHandler().find(id) != null);

        // The writer becomes the owner, and a new sign starts NORMAL with a delay of 0 ticks.
        var sign = new WSign(id, player.getUniqueId(), event.getBlock().getLocation(), WirelessMode.NORMAL, 0);

        // Uses at most four configured lines, one per sign line; with fewer configured lines, the
        // remaining lines keep what the player typed.
        for (int i = 0; i < configuration.sign.size() && i < 4; i++) {
            event.setLine(i, ChatUtil.translate(ChatUtil.replace(configuration.sign.get(i),
                    RV.o("%id%", sign.getId()),
                    RV.o("%username%", player.getName())
            )));
        }

        // The sign text changes at once, but the confirmation waits until the create future
        // completes.
        world.getSignHandler().create(sign).thenRun(() -> player.sendMessage(ChatUtil.translate(configuration.createSign)));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The server fires a right-click once for each hand; the main hand's is the one that counts.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        // A RIGHT_CLICK_BLOCK action always has a clicked block, so this is not null here.
        var block = event.getClickedBlock();
        var world = this.worldHandler.find(block.getWorld());

        if (world == null) {
            return;
        }

        var player = event.getPlayer();
        // A click on a wireless sign always counts as a selection, even if the sign block is
        // itself Powerable.
        var sign = world.getSignHandler().findByLocation(block.getLocation());

        if (sign != null) {
            // Those who may edit the sign with /wrp set may connect powers to it.
            if (!this.command.hasPermission(sign, player)) {
                player.sendMessage(ChatUtil.translate(configuration.notOwner));
                return;
            }

            // A new selection overwrites the player's earlier one.
            selections.put(player.getUniqueId(), sign);
            player.sendMessage(ChatUtil.translate(configuration.firstSelection));
            return;
        }

        // Clicks on other blocks, or without a pending selection, do nothing and keep the
        // selection.
        if (!(block.getBlockData() instanceof Powerable) || !selections.containsKey(player.getUniqueId())) {
            return;
        }

        // The selection is taken out before the checks, so after a refusal the sign must be
        // selected again.
        var selected = selections.remove(player.getUniqueId());

        // Any power at this spot blocks the connection, whichever sign it belongs to.
        if (world.getPowerHandler().findByLocation(block.getLocation()) != null) {
            player.sendMessage(ChatUtil.translate(configuration.alreadyConnected));
            return;
        }

        // As used here, -1 means the player is under the limit. Any other value is the limit
        // reached, which goes into the message; in the tests, a player with limits 1 and 2 is
        // stopped at 2.
        var amount = WirelessCommand.exceededLimit(player, world.getPowerHandler().countBySignId(selected.getId()),
                WirelessCommand.sortByLimit(configuration.connectionPermissions));

        if (amount != -1) {
            player.sendMessage(ChatUtil.translate(ChatUtil.replace(configuration.maxConnections,
                    RV.o("%amount%", amount)
            )));
            return;
        }

        // This message is sent before the insert, and the createPower message after it completes,
        // so the two always arrive in that order.
        player.sendMessage(ChatUtil.translate(configuration.secondSelection));
        world.getPowerHandler().create(new WPower(UUID.randomUUID(), selected.getId(), block.getLocation()))
                .thenRun(() -> player.sendMessage(ChatUtil.translate(configuration.createPower)));
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        var world = this.worldHandler.find(event.getBlock().getWorld());

        if (world == null) {
            return;
        }

        var location = event.getBlock().getLocation();
        var sign = world.getSignHandler().findByLocation(location);
        // A location is checked as a sign first; powers are looked up only when no sign is there.
        var power = sign == null ? world.getPowerHandler().findByLocation(location) : null;

        if (sign == null && power == null) {
            return;
        }

        var player = event.getPlayer();

        // Without sneaking, a break is always cancelled, even for the owner, and only a hint is
        // sent.
        if (!player.isSneaking()) {
            event.setCancelled(true);
            player.sendMessage(ChatUtil.translate(sign != null ? configuration.breaking : configuration.breakingPower));
            return;
        }

        // A power is judged by the sign it belongs to. If that sign is not in the cache, owner is
        // null and the ownership check below is skipped.
        var owner = sign != null ? sign : world.getSignHandler().find(power.getSignId());

        // Only the owner or a holder of wrp.manipulate.other may break; subowners are refused.
        if (owner != null && !owner.getOwner().equals(player.getUniqueId()) && !player.hasPermission("wrp.manipulate.other")) {
            event.setCancelled(true);
            player.sendMessage(ChatUtil.translate(configuration.notOwner));
            return;
        }

        if (power != null) {
            world.getPowerHandler().delete(power.getId()).thenRun(() -> player.sendMessage(ChatUtil.translate(configuration.deletePower)));
            return;
        }

        // The deletes of connected powers and user rows are not awaited; only the sign's own
        // delete drives the message.
        for (var connected : world.getPowerHandler().findPowersBySign(sign.getId())) {
            world.getPowerHandler().delete(connected.getId());
        }

        for (var user : this.userHandler.findBySignId(sign.getId())) {
            this.userHandler.delete(user.getId());
        }

        world.getSignHandler().delete(sign.getId()).thenRun(() -> player.sendMessage(ChatUtil.translate(configuration.delete)));
    }

    // A sign's neighbour changed, its redstone power among it: its powers follow, after its delay.
    @EventHandler
    public void onPhysics(BlockPhysicsEvent event) {
        var block = event.getBlock();
        var world = this.worldHandler.find(block.getWorld());

        if (world == null) {
            return;
        }

        var sign = world.getSignHandler().findByLocation(block.getLocation());

        if (sign == null) {
            return;
        }

        // Computes an XOR of the input and the mode. For example, an INVERTED sign with power on
        // gives true != true, which is false, so its powers switch off.
        boolean powered = block.isBlockIndirectlyPowered() != (sign.getMode() == WirelessMode.INVERTED);

        // Each power gets its own task, all holding the same powered value taken at event time.
        for (var power : world.getPowerHandler().findPowersBySign(sign.getId())) {
            Runnable task = () -> {
                var target = power.getLocation().getBlock();

                // Checked again when the task runs, so a block that is no longer Powerable is
                // skipped, and a block already in the target state is not rewritten.
                if (target.getBlockData() instanceof Powerable data && data.isPowered() != powered) {
                    data.setPowered(powered);
                    target.setBlockData(data);
                }
            };

            // The delay is in ticks. If the input changes twice within one delay, both tasks fire
            // in order, and the later state wins.
            if (sign.getDelay() > 0) {
                Bukkit.getScheduler().runTaskLater(plugin, task, sign.getDelay());
            } else {
                // With no delay, the powers switch during the physics event itself.
                task.run();
            }
        }
    }
}
