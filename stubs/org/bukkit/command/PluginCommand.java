package org.bukkit.command;

import java.util.List;

/**
 * Stand-in (stubs/): a command that a plug-in's plugin.yml declares, with its aliases.
 */
public class PluginCommand {
    private final String name;
    private final List<String> aliases;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public boolean isNamed(String label) {
        return name.equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Skips Bukkit's permission test and the usage message it sends on false.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
