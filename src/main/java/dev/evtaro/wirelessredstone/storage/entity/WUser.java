package dev.evtaro.wirelessredstone.storage.entity;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A user is a cache/database entity which consists of properties that
 * are loaded from our database of choice or from cache
 */
@Data
@AllArgsConstructor
public class WUser {
    private int id;
    private UUID uuid;
    private String signId;

    /**
     * id stays 0 until UserHandler.create sets it from the database.
     */
    public WUser(UUID uuid, String signId) {
        this.uuid = uuid;
        this.signId = signId;
    }
}
