/*
 * Caches power entries, keyed by UUID, that tie a location to a sign id, and mirrors them in a
 * `powers` table on the given connection. Construction chains initialize() and then load(), which
 * pulls every row into the map. storageConfiguration() supplies the insert and delete statements,
 * and the finders only scan the cached map. Locations pass through LocationUtil to a text column
 * and back, so lookups rely on that round trip giving equal Location objects.
 */
package dev.evtaro.wirelessredstone.storage.world;

import org.apache.commons.lang3.tuple.Pair;
import dev.evtaro.wirelessredstone.storage.Storage;
import dev.evtaro.wirelessredstone.storage.entity.WPower;
import dev.evtaro.wirelessredstone.util.LocationUtil;
import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;

public class PowerHandler extends Storage<WPower, UUID> {

    public PowerHandler(DatabaseConnection connection) {
        super(connection);

        // load() waits for initialize() to finish; errors from either are only printed, and the
        // map can still be empty right after construction.
        initialize().thenRun(this::load).whenComplete((s, error) -> {
            if(error != null) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Gets configuration
     *
     * @return configuration
     */
    @Override
    public StorageConfiguration<WPower, UUID> storageConfiguration() {
        return new StorageConfiguration<>() {
            @Override
            public String table() {
                return "CREATE TABLE IF NOT EXISTS `powers` (" +
                        "id varchar(128) NOT NULL PRIMARY KEY, " +
                        "signId varchar(128) NOT NULL, " +
                        "location text NOT NULL" +
                        ");";
            }

            @Override
            public Pair<String, Object[]> create(WPower data) {
                // The UUID key is stored as its string form, since the id column is varchar.
                return Pair.of("INSERT INTO `powers` (id, signId, location) VALUES (?, ?, ?);",
                        new Object[] {
                                data.getId().toString(),
                                data.getSignId(),
                                LocationUtil.toString(data.getLocation())
                        });
            }

            @Override
            public Pair<String, Object[]> save(WPower data) {
                return null;
            }

            @Override
            public Pair<String, Object[]> delete(UUID id) {
                // Converting to a string lets the value compare with the text that create()
                // stored.
                return Pair.of("DELETE FROM `powers` WHERE `id` = ?;", new Object[] { id.toString() });
            }
        };
    }

    /**
     * Loads all data
     */
    @Override
    public void load() {
        connection.query("SELECT * FROM `powers`;", result -> {
           Map<UUID, WPower> returned = new HashMap<>();

            try {
                while (result.next()) {
                    // The text id is parsed back into the UUID map key; a malformed id makes
                    // UUID.fromString throw out of this callback, like the wrapped SQLException.
                    UUID id = UUID.fromString(result.getString("id"));
                    returned.put(id, new WPower(
                            id,
                            result.getString("signId"),
                            LocationUtil.fromString(result.getString("location"))
                    ));
                }
                return returned;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }).thenAccept(data::putAll).whenComplete((s, error) -> {
            if(error != null) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Find power by location
     *
     * @param location Location
     * @return Power or null
     */
    public WPower findByLocation(Location location) {
        // Location.equals compares world, x, y, z, yaw and pitch, so a stored location with yaw 90
        // does not match a query at the same block with yaw 0; if several powers match, which one
        // comes back is not fixed.
        return data.values().stream()
                .filter(wPower -> wPower.getLocation().equals(location))
                .findFirst().orElse(null);
    }

    /**
     * Find all powers by sign id
     *
     * @param signId Sign Id
     * @return List of powers
     */
    public List<WPower> findPowersBySign(String signId) {
        // Sign ids match ignoring case, so "Gate" and "gate" return the same powers.
        return data.values().stream()
                .filter(wPower -> wPower.getSignId().equalsIgnoreCase(signId))
                .collect(Collectors.toList());
    }

    /**
     * Gets power count of a sign id
     *
     * @param signId Sign Id
     * @return Power count
     */
    public long countBySignId(String signId) {
        return data.values().stream()
                .filter(wPower -> wPower.getSignId().equalsIgnoreCase(signId))
                .count();
    }
}
