package org.bukkit.command;

/**
 * Stand-in (stubs/): who runs a command.
 */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
