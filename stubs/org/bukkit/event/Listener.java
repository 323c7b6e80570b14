package org.bukkit.event;

/**
 * Stand-in (stubs/): a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
