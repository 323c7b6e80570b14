/*
 * Keeps an in-memory map of user records, keyed by integer database id, in step with a `users`
 * table on the given connection. The constructor chains initialize() and then load(), which copies
 * every row into the map. create() inserts a row, stores the generated key as the id and then
 * caches the user. The finders only scan the cached map and never query the database, so they see
 * nothing until load() or create() has put it there.
 */
package dev.evtaro.wirelessredstone.storage;

import org.apache.commons.lang3.tuple.Pair;
import dev.evtaro.wirelessredstone.storage.entity.WUser;
import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class UserHandler extends Storage<WUser, Integer> {

    public UserHandler(DatabaseConnection connection) {
        super(connection);

        // load() starts only after initialize()'s future completes, and a failure in either is
        // printed rather than thrown; since this is asynchronous, the map may still be empty when
        // the constructor returns.
        initialize().thenRun(this::load).whenComplete((s, error) -> {
           if(error != null) { error.printStackTrace(); }
        });
    }

    @Override
    public StorageConfiguration<WUser, Integer> storageConfiguration() {
        return new StorageConfiguration<>() {
            @Override
            public String table() {
                return "CREATE TABLE IF NOT EXISTS `users` (" +
                        "id int NOT NULL PRIMARY KEY AUTO_INCREMENT, " +
                        "uuid varchar(128) NOT NULL, " +
                        "signId varchar(128) NOT NULL" +
                        ");";
            }

            @Override
            public Pair<String, Object[]> create(WUser data) {
                // The placeholders take the UUID as text and then the sign id; id is left out so
                // the AUTO_INCREMENT column assigns it.
                return Pair.of("INSERT INTO `users` (uuid, signId) VALUES (?, ?);",
                        new Object[] { data.getUuid().toString(), data.getSignId() });
            }

            @Override
            public Pair<String, Object[]> save(WUser data) {
                return null;
            }

            @Override
            public Pair<String, Object[]> delete(Integer id) {
                return Pair.of("DELETE FROM `users` WHERE `id` = ?;", new Object[] { id });
            }
        };
    }

    @Override
    public void load() {
        connection.query("SELECT * FROM `users`;", result -> {
            Map<Integer, WUser> returned = new HashMap<>();

            try {
                // Rows are keyed by id, and a malformed uuid text makes UUID.fromString throw out
                // of this callback, the same way as the wrapped SQLException below.
                while (result.next()) {
                    int id = result.getInt("id");
                    returned.put(id, new WUser(
                            id,
                            UUID.fromString(result.getString("uuid")),
                            result.getString("signId")
                    ));
                }
                return returned;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }).thenAccept(data::putAll).whenComplete((s, error) -> {
           if(error != null) { error.printStackTrace(); }
        });
    }

    /**
     * Creates user from entity
     *
     * @param data User
     * @return Future containing data
     */
    public CompletableFuture<WUser> create(WUser data) {
        // RETURN_GENERATED_KEYS makes the insert report the AUTO_INCREMENT key, which the next
        // step writes into the entity before it is cached.
        return execute(this.storageConfiguration().create(data), Statement.RETURN_GENERATED_KEYS).thenApply(result -> {
            data.setId(result);
            return data;
        }).thenApply(user -> {
            // putIfAbsent keeps any user already cached under that id, yet the passed-in object is
            // still returned to the caller.
            this.data.putIfAbsent(user.getId(), user);
            return user;
        });
    }

    /**
     * Finds user by sign and uuid
     *
     * @param signId Sign ID
     * @param uuid Uuid
     * @return User or null
     */
    public WUser findBySignIdAndUuid(String signId, UUID uuid) {
        return data.values().stream()
                .filter(user -> user.getSignId().equals(signId) && user.getUuid().equals(uuid))
                .findFirst().orElse(null);
    }

    /**
     * Gets all user by sign id
     *
     * @param signId Sign ID
     * @return Users
     */
    public List<WUser> findBySignId(String signId) {
        return data.values().stream().filter(user -> user.getSignId().equals(signId)).collect(Collectors.toList());
    }

    /**
     * Gets count of users
     *
     * @param signId Sign ID
     * @return user count
     */
    public long countBySignId(String signId) {
        // Unlike findBySignId, which uses equals, this count ignores case, so a cached sign id
        // "Door" is counted for "door" but not returned by findBySignId("door").
        return data.values().stream().filter(user -> user.getSignId().equalsIgnoreCase(signId)).count();
    }
}
