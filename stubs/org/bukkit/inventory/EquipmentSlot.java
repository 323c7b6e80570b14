package org.bukkit.inventory;

/**
 * Stand-in (stubs/): the hand an interaction comes from.
 */
public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
