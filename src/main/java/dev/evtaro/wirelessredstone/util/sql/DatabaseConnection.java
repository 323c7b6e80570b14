package dev.evtaro.wirelessredstone.util.sql;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * An embedded H2 file database at folder/name. Statements run in the order they are given, one at
 * a time on the connection's own thread, and their results come back as futures.
 */
public class DatabaseConnection {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Connection connection;

    public DatabaseConnection(String name, Path folder) {
        try {
            this.connection = DriverManager.getConnection("jdbc:h2:file:" + folder.resolve(name).toAbsolutePath()
                    + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs a query and maps its result.
     */
    public <T> CompletableFuture<T> query(String sql, Function<ResultSet, T> mapper) {
        return CompletableFuture.supplyAsync(() -> {
            try (var statement = connection.createStatement(); var result = statement.executeQuery(sql)) {
                return mapper.apply(result);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    /**
     * Runs an update with the values as its parameters.
     *
     * @param keys Statement.RETURN_GENERATED_KEYS to get the generated key instead of the row count
     */
    public CompletableFuture<Integer> update(String sql, Object[] values, int keys) {
        return CompletableFuture.supplyAsync(() -> {
            try (var statement = connection.prepareStatement(sql, keys)) {
                for (int i = 0; i < values.length; i++) {
                    statement.setObject(i + 1, values[i]);
                }

                int count = statement.executeUpdate();

                if (keys != Statement.RETURN_GENERATED_KEYS) {
                    return count;
                }

                try (var generated = statement.getGeneratedKeys()) {
                    generated.next();
                    return generated.getInt(1);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    /**
     * Closes the connection once the statements already given have run.
     */
    public void disconnect() {
        executor.execute(() -> {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        executor.shutdown();

        try {
            executor.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
