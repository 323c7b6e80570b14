package dev.evtaro.wirelessredstone.util.text;

import org.bukkit.ChatColor;

public class ChatUtil {

    /**
     * Translates &-prefixed color codes.
     */
    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Replaces each key with the text form of its value.
     */
    public static String replace(String text, RV... values) {
        for (var value : values) {
            text = text.replace(value.key(), String.valueOf(value.value()));
        }
        return text;
    }
}
