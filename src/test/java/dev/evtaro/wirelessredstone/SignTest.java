/*
 * Tests the block events end to end: writing signs, connecting levers with right-clicks, breaking,
 * and passing redstone on. Each test drives player actions and then checks chat lines, block
 * states or row counts. The row counts are read straight from the world's wr_database file and
 * from the plug-in's users file. Connecting always clicks the sign again first, because a failed
 * attempt clears the selection.
 */
package dev.evtaro.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class SignTest extends ServerTest {

    @Test
    void writingWrpMakesAWirelessSignOnlyWithThePermission() throws Exception {
        var block = world.getBlockAt(0, 64, 0);
        block.setType(Material.OAK_SIGN);
        // Without wrp.create, the text stays as typed and only the refusal is sent.
        assertEquals("[wrp]|||", String.join("|", bob.writeSign(block, "[wrp]")));
        assertEquals(List.of("You don't have a permission to create a Wireless Sign!"), messages(bob, 1));

        bob.addPermission("wrp.create", "wrp.info");
        var lines = String.join("|", bob.writeSign(block, "[wrp]")).replaceAll("\u00A7.", "");
        assertEquals(List.of("You have successfully created the Wireless Sign!"), messages(bob, 1));
        // Once created, the lines read [WRP], an 8-character id, a blank line and the writer's
        // name, after colour codes are stripped.
        assertTrue(lines.matches("\\[WRP]\\|[A-Za-z0-9]{8}\\|\\|Bob"), lines);
        bob.lookAt(block);
        assertEquals("Owner: Bob", run(bob, "wrp info", 5).get(1));
    }

    @Test
    void rightClicksConnectAPowerWithinTheLargestLimit() throws Exception {
        var sign = sign(alice, 0);
        // Alice's limits are 1 and 2, so up to two powers may connect to one sign.
        configure("connectionPermissions: {wrp.con.1: 1, wrp.con.2: 2}");
        alice.addPermission("wrp.con.1", "wrp.con.2");

        // Bob may not edit the sign, so his click sends the refusal and leaves no selection.
        bob.rightClick(sign);
        assertEquals(List.of("You are not the owner of Wireless Sign!"), messages(bob, 1));

        assertEquals(List.of("You have successfully selected the Sign!", "You have successfully selected the Power!",
                "You have successfully created the Wireless Power!"), connect(alice, sign, lever(5, 1), 3));
        assertEquals(3, connect(alice, sign, lever(5, 2), 3).size());
        // The third lever exceeds the limit of 2, so only two messages come: the sign selection,
        // then the limit.
        assertEquals("You have reached the maximum connections on one Wireless Sign! (2)", connect(alice, sign, lever(5, 3), 2).get(1));
        // Lever 5, 1 is already connected, so it is refused before the limit check.
        assertEquals("This Powerable block is already added!", connect(alice, sign, lever(5, 1), 2).get(1));

        alice.setOp(true);
        // As an operator, Alice passes the limit, and the lever refused earlier becomes the third
        // row.
        assertEquals(3, connect(alice, sign, world.getBlockAt(5, 64, 3), 3).size());
        assertEquals(3, rows("world/wr_database", "powers"));
    }

    @Test
    void breakingNeedsShiftAndTheOwnerAndRemovesFromTheDatabase() throws Exception {
        var sign = sign(alice, 0);
        var lever = lever(5, 1);
        connect(alice, sign, lever, 3);
        alice.addPermission("wrp.owner.add");
        run(alice, "wrp addowner Bob", 1);

        // Without sneaking, breaking is cancelled for both a power and a sign, even for their
        // owner.
        assertFalse(alice.breakBlock(lever));
        assertEquals(List.of("You must press Shift + LMB to remove the power!"), messages(alice, 1));
        assertFalse(alice.breakBlock(sign));
        assertEquals(List.of("You must press Shift + LMB to remove the sign!"), messages(alice, 1));
        bob.setSneaking(true);
        // Bob is a subowner and sneaking, yet only the owner may break the sign.
        assertFalse(bob.breakBlock(sign));
        assertEquals(List.of("You are not the owner of Wireless Sign!"), messages(bob, 1));

        alice.setSneaking(true);
        assertTrue(alice.breakBlock(lever));
        assertEquals(List.of("The power was be removed! You must connect it with the sign again in the future."), messages(alice, 1));
        connect(alice, sign, lever(5, 2), 3);
        // One lever was removed and another connected, which leaves one power row.
        assertEquals(1, rows("world/wr_database", "powers"));

        assertTrue(alice.breakBlock(sign));
        assertEquals(List.of("You have successfully deleted the Wireless Sign!"), messages(alice, 1));
        // Deleting the sign also removes its power and the user row made by addowner, so all three
        // tables are empty.
        assertEquals(0, rows("world/wr_database", "signs") + rows("world/wr_database", "powers") + rows("plugins/WirelessRedstone/users", "users"));
    }

    @Test
    void poweringTheSignSwitchesItsPowers() throws Exception {
        var sign = sign(alice, 0);
        var first = lever(5, 1);
        var second = lever(5, 2);
        connect(alice, sign, first, 3);
        connect(alice, sign, second, 3);
        // This lever is next to the sign, so switching it causes a physics update at the sign.
        var input = lever(1, 0);

        power(input, true);
        // The delay is 0, so both levers switch within the same call.
        assertTrue(powered(first) && powered(second));
        power(input, false);
        assertFalse(powered(first) || powered(second));
    }

    @Test
    void anInvertedSignSwitchesToTheOppositeAfterItsDelay() throws Exception {
        var sign = sign(alice, 0);
        var lever = lever(5, 1);
        connect(alice, sign, lever, 3);
        var input = lever(1, 0);
        run(alice, "wrp set inverted 20", 1);

        // Each input change queues a task: on gives the inverted target false, and off gives true.
        // Both tasks run at tick 20, and the later one turns the lever on.
        power(input, true);
        power(input, false);
        server.tick(19);
        // At 19 ticks no task has run yet, so the lever is still off.
        assertFalse(powered(lever));
        server.tick(1);
        assertTrue(powered(lever));
    }
}
