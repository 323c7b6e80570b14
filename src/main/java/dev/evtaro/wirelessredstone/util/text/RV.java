package dev.evtaro.wirelessredstone.util.text;

/**
 * A replacement: the placeholder key and the value put in its place.
 */
public record RV(String key, Object value) {

    public static RV o(String key, Object value) {
        return new RV(key, value);
    }
}
