package dev.evtaro.wirelessredstone.storage;

import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A table and its cache. data holds the entities by id; create, save and delete change the table
 * and, once that is done, the cache.
 */
public abstract class Storage<T, ID> {

    protected final DatabaseConnection connection;
    protected final Map<ID, T> data = new ConcurrentHashMap<>();

    public Storage(DatabaseConnection connection) {
        this.connection = connection;
    }

    public abstract StorageConfiguration<T, ID> storageConfiguration();

    /**
     * Reads every row into the cache.
     */
    public abstract void load();

    /**
     * Creates the table when it is absent.
     */
    public CompletableFuture<Integer> initialize() {
        return connection.update(storageConfiguration().table(), new Object[0], Statement.NO_GENERATED_KEYS);
    }

    /**
     * Runs a statement with its values.
     *
     * @param keys Statement.RETURN_GENERATED_KEYS to get the generated key instead of the row count
     */
    public CompletableFuture<Integer> execute(Pair<String, Object[]> statement, int keys) {
        return connection.update(statement.getLeft(), statement.getRight(), keys);
    }

    /**
     * Finds an entity by id
     *
     * @param id Id
     * @return Entity or null
     */
    public T find(ID id) {
        return data.get(id);
    }

    public CompletableFuture<T> create(T value) {
        return cache(storageConfiguration().create(value), value);
    }

    public CompletableFuture<T> save(T value) {
        return cache(storageConfiguration().save(value), value);
    }

    public CompletableFuture<Integer> delete(ID id) {
        return execute(storageConfiguration().delete(id), Statement.NO_GENERATED_KEYS).thenApply(result -> {
            data.remove(id);
            return result;
        });
    }

    @SuppressWarnings("unchecked")
    private CompletableFuture<T> cache(Pair<String, Object[]> statement, T value) {
        return execute(statement, Statement.NO_GENERATED_KEYS).thenApply(result -> {
            try {
                data.put((ID) value.getClass().getMethod("getId").invoke(value), value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return value;
        });
    }

    /**
     * The statements of a table: table() creates it, the others change one row.
     */
    public interface StorageConfiguration<T, ID> {
        String table();

        Pair<String, Object[]> create(T data);

        Pair<String, Object[]> save(T data);

        Pair<String, Object[]> delete(ID id);
    }
}
