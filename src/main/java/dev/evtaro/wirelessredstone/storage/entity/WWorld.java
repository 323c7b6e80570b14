/*
 * Bundles one world's name with a database opened under its folder, plus the power and sign stores
 * that read and write that database.
 */
package dev.evtaro.wirelessredstone.storage.entity;

import dev.evtaro.wirelessredstone.storage.world.PowerHandler;
import dev.evtaro.wirelessredstone.storage.world.SignHandler;
import dev.evtaro.wirelessredstone.util.sql.DatabaseConnection;

import java.nio.file.Path;

import lombok.Data;

@Data
public class WWorld {

    private DatabaseConnection connection;
    private String name;
    private PowerHandler powerHandler;
    private SignHandler signHandler;

    public WWorld(String name, Path path) {
        this.name = name;
        // Both handlers below are given this same connection object.
        this.connection = new DatabaseConnection("wr_database", path);
        this.powerHandler = new PowerHandler(connection);
        this.signHandler = new SignHandler(connection);
    }

}
