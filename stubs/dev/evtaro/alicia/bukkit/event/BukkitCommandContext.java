package dev.evtaro.alicia.bukkit.event;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Replacement (stubs/) of alicia's context: who runs the sub-command.
 */
public class BukkitCommandContext {
    private final CommandSender sender;

    public BukkitCommandContext(CommandSender sender) {
        this.sender = sender;
    }

    public CommandSender getSender() {
        return sender;
    }

    public boolean isPlayer() {
        return sender instanceof Player;
    }

    public Player getPlayer() {
        return (Player) sender;
    }
}
