package org.bukkit.command;

/**
 * Stand-in (stubs/): what runs a plug-in's command.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, PluginCommand command, String label, String[] args);
}
