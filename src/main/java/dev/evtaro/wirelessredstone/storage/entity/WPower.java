package dev.evtaro.wirelessredstone.storage.entity;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.bukkit.Location;

/**
 * A Powerable block connected to the sign with the id signId.
 */
@Data
@AllArgsConstructor
public class WPower {
    private UUID id;
    private String signId;
    private Location location;
}
