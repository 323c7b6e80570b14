package dev.evtaro.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void startWritesTheDefaultsAndARestartKeepsWhatWasStored() throws Exception {
        var config = folder.resolve("plugins/WirelessRedstone/config.yml");
        assertTrue(Files.readString(config).contains("reload: '&aThe plugin has been successfully reloaded!'"));
        assertTrue(Files.exists(folder.resolve("world/wr_database.mv.db")));

        sign(alice, 0);
        alice.addPermission("wrp.owner.add");
        assertEquals(1, run(alice, "wrp addowner Bob", 1).size());
        run(alice, "wrp set inverted 7", 1);

        // The file's values win over the defaults at the next start.
        Files.writeString(config, Files.readString(config).replace("&cPositions:", "&cConnected:"));
        server.disablePlugin(plugin);
        plugin = server.enablePlugin();

        // The edited "Connected:" heading replaces "Positions:", and the subowner, inverted type
        // and delay 7 set before the restart are still there.
        var info = until(alice, "wrp info", "Subowners: Bob");
        assertEquals(List.of("Connected:", "Owner: Alice", "Subowners: Bob", "Type: Inverted", "Delay: 7"), info);
    }

    @Test
    void helpListsOnlyTheCommandsTheSenderMayUse() throws Exception {
        alice.addPermission("wrp.help", "wrp.info");
        // Only help and info appear between the separator lines, because Alice holds just those
        // two permissions.
        assertEquals(List.of("--------------------", "/wrp help", "/wrp info", "--------------------"), run(alice, "wrp help", 4));

        // Bob lacks wrp.help, and the refusal names the label he typed, here the full command
        // name.
        assertEquals(List.of("You don't have permission to use /wirelessredstone help."), run(bob, "wirelessredstone help", 1));
    }

    @Test
    void reloadShowsAnEditedText() throws Exception {
        var config = folder.resolve("plugins/WirelessRedstone/config.yml");
        Files.writeString(config, Files.readString(config).replace("The plugin has been successfully reloaded!", "Reloaded."));
        alice.addPermission("wrp.reload");

        assertEquals(List.of("Reloaded."), run(alice, "wrp reload", 1));
    }
}
