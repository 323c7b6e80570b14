package dev.evtaro.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// The plug-in as the stand-in server loads it from plugin.yml, with a world and two players.
abstract class ServerTest {
    @TempDir
    Path folder;
    Server server;
    World world;
    Player alice;
    Player bob;
    JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        world = server.createWorld("world");
        alice = server.join("Alice");
        bob = server.join("Bob");
        plugin = server.enablePlugin();
    }

    @AfterEach
    void stop() {
        server.disablePlugin(plugin);
    }

    // The database answers on its own thread: waits for count messages, then a little for more.
    static List<String> messages(Player player, int count) throws InterruptedException {
        var messages = new ArrayList<String>();
        for (int i = 0; i < 500 && messages.size() < count; i++) {
            Thread.sleep(10);
            messages.addAll(player.takeMessages());
        }
        Thread.sleep(50);
        messages.addAll(player.takeMessages());
        return messages.stream().map(message -> message.replaceAll("\u00A7.", "")).toList();
    }

    List<String> run(Player player, String command, int count) throws InterruptedException {
        server.dispatchCommand(player, command);
        return messages(player, count);
    }

    // Runs the command until a message contains the text, as the caches load after a start.
    List<String> until(Player player, String command, String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            var messages = run(player, command, 0);
            if (String.join("\n", messages).contains(text)) {
                return messages;
            }
        }
        throw new AssertionError(text + " never came");
    }

    // Adds to config.yml (a later key wins) and reloads it.
    void configure(String yaml) throws Exception {
        Files.writeString(folder.resolve("plugins/WirelessRedstone/config.yml"), "\n" + yaml + "\n", StandardOpenOption.APPEND);
        alice.addPermission("wrp.reload");
        run(alice, "wrp reload", 1);
    }

    // A wireless sign made by the player, who then looks at it.
    Block sign(Player owner, int x) throws InterruptedException {
        var sign = world.getBlockAt(x, 64, 0);
        sign.setType(Material.OAK_SIGN);
        owner.addPermission("wrp.create", "wrp.info", "wrp.set");
        owner.writeSign(sign, "[WRP]");
        assertEquals(List.of("You have successfully created the Wireless Sign!"), messages(owner, 1));
        owner.lookAt(sign);
        return sign;
    }

    // Selects the sign and right-clicks the block; gives the count of messages that follow.
    static List<String> connect(Player player, Block sign, Block block, int count) throws InterruptedException {
        player.rightClick(sign);
        player.rightClick(block);
        return messages(player, count);
    }

    Block lever(int x, int z) {
        var lever = world.getBlockAt(x, 64, z);
        lever.setType(Material.LEVER);
        return lever;
    }

    // Rows in a table of the database file, beside the plug-in's own connection.
    long rows(String database, String table) throws SQLException {
        try (var connection = DriverManager.getConnection("jdbc:h2:file:" + folder.resolve(database).toAbsolutePath() + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
             var result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM `" + table + "`")) {
            result.next();
            return result.getLong(1);
        }
    }

    static void power(Block lever, boolean powered) {
        var data = (Powerable) lever.getBlockData();
        data.setPowered(powered);
        lever.setBlockData(data);
    }

    static boolean powered(Block lever) {
        return ((Powerable) lever.getBlockData()).isPowered();
    }
}
