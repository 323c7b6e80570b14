package example;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;

/**
 * Example (stubs/, not part of the plug-in): does the host's part. A stand-in server with a world
 * and two players loads and enables the class that plugin.yml names, the players use signs and
 * commands, what they received is printed, and the plug-in is disabled.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        var server = new Server(Files.createTempDirectory("wrp-example").toFile());
        var world = server.createWorld("world");
        var alice = server.join("Alice");
        var bob = server.join("Bob");
        alice.addPermission("wrp.help", "wrp.reload", "wrp.info", "wrp.set", "wrp.create", "wrp.con.5");
        bob.addPermission("wrp.help");

        var plugin = server.enablePlugin();

        server.dispatchCommand(alice, "wrp help");
        server.dispatchCommand(bob, "wrp help");
        server.dispatchCommand(bob, "wrp reload");
        server.dispatchCommand(alice, "wrp reload");

        // Alice makes a wireless sign, connects a lever to it and powers the sign with another lever.
        var sign = world.getBlockAt(0, 64, 0);
        sign.setType(Material.OAK_SIGN);
        System.out.println("The sign reads: " + String.join(" | ", alice.writeSign(sign, "[wrp]")));
        var lever = world.getBlockAt(10, 64, 10);
        lever.setType(Material.LEVER);
        Thread.sleep(500);
        alice.rightClick(sign);
        alice.rightClick(lever);
        Thread.sleep(500);

        var input = world.getBlockAt(1, 64, 0);
        input.setType(Material.LEVER);
        var data = (Powerable) input.getBlockData();
        data.setPowered(true);
        input.setBlockData(data);
        System.out.println("Connected lever powered: " + ((Powerable) lever.getBlockData()).isPowered());

        alice.lookAt(sign);
        server.dispatchCommand(alice, "wrp info");
        // The database answers on its own thread.
        Thread.sleep(500);

        print(alice);
        print(bob);
        server.disablePlugin(plugin);
    }

    private static void print(Player player) {
        System.out.println(player.getName() + " received:");
        player.takeMessages().forEach(message -> System.out.println("  " + message.replaceAll("\u00A7.", "")));
    }
}
