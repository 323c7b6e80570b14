package dev.evtaro.wirelessredstone.storage.entity;

import dev.evtaro.wirelessredstone.util.WirelessMode;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.bukkit.Location;

/**
 * A wireless sign: its owner, where it stands, and how (mode) and when (delay in ticks) it passes
 * the redstone it receives on to its powers.
 */
@Data
@AllArgsConstructor
public class WSign {
    private String id;
    private UUID owner;
    private Location location;
    private WirelessMode mode;
    private int delay;
}
