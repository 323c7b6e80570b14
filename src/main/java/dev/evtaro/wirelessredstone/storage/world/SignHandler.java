/*
 * Caches signs keyed by their string id and keeps them in a `signs` table on the given connection,
 * holding owner, location, wireless mode and delay. The constructor chains initialize() and then
 * load(), which copies every row into the map. storageConfiguration() supplies the insert, update
 * and delete statements, and findByLocation scans only the cache. The mode is stored by enum name
 * and read back with valueOf, so the stored text must match a WirelessMode constant exactly.
 */
package dev.evtaro.wirelessredstone.storage.world;

import org.apache.commons.lang3.tuple.Pair;
import dev.evtaro.wirelessredstone.storage.Storage;
import dev.evtaro.wirelessredstone.storage.entity.WSign;
import dev.evtaro.wirelessredstone.util.LocationUtil;
import dev.evtaro.wirelessredstone.util.WirelessMode;
import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

public class SignHandler extends Storage<WSign, String> {

    public SignHandler(DatabaseConnection connection) {
        super(connection);

        // load() starts only after initialize() completes, and failures are printed, not rethrown.
        initialize().thenRun(this::load).whenComplete((s, error) -> {
            if(error != null) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public StorageConfiguration<WSign, String> storageConfiguration() {
        return new StorageConfiguration<>() {
            @Override
            public String table() {
                return "CREATE TABLE IF NOT EXISTS `signs` (" +
                        "id varchar(128) NOT NULL PRIMARY KEY, " +
                        "owner varchar(128) NOT NULL, " +
                        "location text NOT NULL, " +
                        "mode varchar(32) NOT NULL, " +
                        "delay int NOT NULL" +
                        ");";
            }

            @Override
            public Pair<String, Object[]> create(WSign data) {
                return Pair.of("INSERT INTO `signs` (id, owner, location, mode, delay) VALUES (?, ?, ?, ?, ?);",
                        new Object[] {
                                data.getId(),
                                data.getOwner().toString(),
                                LocationUtil.toString(data.getLocation()),
                                data.getMode().name(),
                                data.getDelay()
                        });
            }

            @Override
            public Pair<String, Object[]> save(WSign data) {
                // Only owner, mode and delay are written, while location and id stay as inserted;
                // the id comes last to fill the WHERE placeholder.
                return Pair.of(
                        "UPDATE `signs` SET `owner` = ?, `mode` = ?, `delay` = ? WHERE `id` = ?;",
                        new Object[]  {
                                data.getOwner().toString(),
                                data.getMode().name(),
                                data.getDelay(),
                                data.getId()
                        });
            }

            @Override
            public Pair<String, Object[]> delete(String id) {
                return Pair.of("DELETE FROM `signs` WHERE `id` = ?;",
                        new Object[] { id });
            }
        };
    }

    @Override
    public void load() {
        connection.query("SELECT * FROM `signs`;", result -> {
           Map<String, WSign> returned = new HashMap<>();

            try {
                while (result.next()) {
                    String id = result.getString("id");
                    returned.put(id, new WSign(
                            id,
                            UUID.fromString(result.getString("owner")),
                            LocationUtil.fromString(result.getString("location")),
                            WirelessMode.valueOf(result.getString("mode")),
                            result.getInt("delay")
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
     * Find sign by location
     *
     * @param location Location
     * @return Sign or null
     */
    public WSign findByLocation(Location location) {
        // Matches by Location.equals, so world, coordinates, yaw and pitch must all be equal;
        // returns null when no cached sign is at that spot.
        return data.values().stream()
                .filter(wSign -> wSign.getLocation().equals(location))
                .findFirst().orElse(null);
    }


}
