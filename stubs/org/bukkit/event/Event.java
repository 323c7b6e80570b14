package org.bukkit.event;

/**
 * Stand-in (stubs/): something that happens on the server, handed to the listeners.
 */
public abstract class Event {
}
