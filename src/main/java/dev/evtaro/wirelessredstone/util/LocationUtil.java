/*
 * Converts locations to and from text. Reading looks the world up by name, so an unloaded world
 * gives a location with a null world.
 */
package dev.evtaro.wirelessredstone.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Stores a location as "world;x;y;z".
 */
public class LocationUtil {

    public static String toString(Location location) {
        // Coordinates are written as doubles; for example, block 5, 64, 1 becomes
        // "world;5.0;64.0;1.0".
        return location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ();
    }

    public static Location fromString(String text) {
        var parts = text.split(";");
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }
}
