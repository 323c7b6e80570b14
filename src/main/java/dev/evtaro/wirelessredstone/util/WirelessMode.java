package dev.evtaro.wirelessredstone.util;

/**
 * How a sign passes its redstone on: NORMAL gives its powers the same state, INVERTED the opposite.
 */
public enum WirelessMode {
    NORMAL,
    INVERTED
}
