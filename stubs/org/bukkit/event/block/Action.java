package org.bukkit.event.block;

/**
 * Stand-in (stubs/): how a player interacts.
 */
public enum Action {
    RIGHT_CLICK_BLOCK
}
