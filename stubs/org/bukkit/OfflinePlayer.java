package org.bukkit;

/**
 * Stand-in (stubs/): a player known to the server, online or not.
 */
public interface OfflinePlayer {
    String getName();
}
