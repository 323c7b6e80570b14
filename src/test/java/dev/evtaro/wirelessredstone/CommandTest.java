/*
 * Tests the /wrp commands on a running plug-in. Most tests first make a wireless sign for Alice,
 * who then looks at it. Each test dispatches commands and compares the chat lines, with colour
 * codes stripped, against expected text. The count given to run is how many messages to wait for;
 * 0 only waits briefly, so an empty list means the command answered nothing.
 */
package dev.evtaro.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    /**
     * With no powers, info gives five lines: Positions:, Owner, Subowners, Type and Delay, so
     * subList(3, 5) is the type and the delay.
     */
    List<String> info() throws InterruptedException {
        return run(alice, "wrp info", 5);
    }

    @Test
    void setChangesTheModeAndTheDelayForWhoMayEditTheSign() throws Exception {
        var sign = sign(alice, 0);
        // The type is read regardless of case, so "InVerted" sets the inverted mode.
        assertEquals(List.of("Wireless Sign successfully updated!"), run(alice, "wrp set InVerted 5", 1));
        assertEquals(List.of("Invalid argument <type>: pulse"), run(alice, "wrp set pulse 9", 1));
        assertEquals(List.of("Type: Inverted", "Delay: 5"), info().subList(3, 5));

        bob.addPermission("wrp.set");
        bob.lookAt(sign);
        // Bob has wrp.set but is neither owner nor subowner, so the command is silently ignored.
        assertEquals(List.of(), run(bob, "wrp set normal", 0));
        alice.addPermission("wrp.owner.add");
        run(alice, "wrp addowner Bob", 1);
        // As a subowner, Bob may now set the sign. Leaving out the delay keeps the earlier 5, as
        // the next line shows.
        assertEquals(List.of("Wireless Sign successfully updated!"), run(bob, "wrp set normal", 1));
        assertEquals(List.of("Type: Normal", "Delay: 5"), info().subList(3, 5));

        var carol = server.join("Carol");
        carol.addPermission("wrp.set", "wrp.manipulate.other");
        carol.lookAt(sign);
        // wrp.manipulate.other lets Carol edit a sign she has no ownership of.
        assertEquals(List.of("Wireless Sign successfully updated!"), run(carol, "wrp set inverted 0", 1));
        assertEquals(List.of("Type: Inverted", "Delay: 0"), info().subList(3, 5));
    }

    @Test
    void infoShowsThePowersTheOwnersTheTypeAndTheDelay() throws Exception {
        connect(alice, sign(alice, 0), lever(5, 1), 3);
        // One power at 5, 64, 1 is listed by world name and block coordinates.
        assertEquals(List.of("Positions:", "world 5 64 1", "Owner: Alice", "Subowners: Nothing", "Type: Normal", "Delay: 0"), run(alice, "wrp info", 6));
    }

    @Test
    void addownerKeepsToTheOwnerAndTheLargestLimit() throws Exception {
        sign(alice, 0);
        // Alice holds both limits, and the larger one, 2 subowners, is the one applied.
        configure("ownershipPermissions: {wrp.owner.max.1: 1, wrp.owner.max.2: 2}");
        alice.addPermission("wrp.owner.add", "wrp.owner.max.1", "wrp.owner.max.2");
        server.join("Carol");
        server.join("Dave");

        assertEquals(List.of("You have successfully added Bob to the Wireless Sign!"), run(alice, "wrp addowner Bob", 1));
        // Adding an existing subowner, or the owner, is silently refused.
        assertEquals(List.of(), run(alice, "wrp addowner Bob", 0));
        assertEquals(List.of(), run(alice, "wrp addowner Alice", 0));
        assertEquals(1, run(alice, "wrp addowner Carol", 1).size());
        // Bob and Carol fill the limit of 2, so Dave is refused, and the limit appears in the
        // message.
        assertEquals(List.of("You have reached the maximum owners on one Wireless Sign! (2)"), run(alice, "wrp addowner Dave", 1));
        alice.setOp(true);
        // As an operator, Alice is allowed past the limit.
        assertEquals(1, run(alice, "wrp addowner Dave", 1).size());
        // The Subowners line now names three players: Bob, Carol and Dave.
        assertEquals(3, info().get(2).split(",").length);

        bob.addPermission("wrp.owner.add");
        // Bob targets the same sign, but subowners may not add owners.
        bob.lookAt(alice.getTargetBlockExact(15));
        assertEquals(List.of("You are not the owner of Wireless Sign!"), run(bob, "wrp addowner Carol", 1));
    }

    @Test
    void removeownerDeletesTheSubowner() throws Exception {
        sign(alice, 0);
        alice.addPermission("wrp.owner.add", "wrp.owner.remove");
        run(alice, "wrp addowner Bob", 1);

        assertEquals(List.of("You have successfully removed Bob from the Wireless Sign!"), run(alice, "wrp removeowner Bob", 1));
        assertEquals("Subowners: Nothing", info().get(2));
    }

    @Test
    void changeownerDropsTheSubownersAndMovesTheSign() throws Exception {
        sign(alice, 0);
        alice.addPermission("wrp.owner.add", "wrp.owner.change");
        run(alice, "wrp addowner Bob", 1);
        server.join("Carol");

        assertEquals(List.of("You have successfully changed the owner of this Wireless Sign to Carol!"), run(alice, "wrp changeowner Carol", 1));
        // Changing the owner also clears the subowner list, which is why Bob is gone.
        assertEquals(List.of("Owner: Carol", "Subowners: Nothing"), info().subList(1, 3));
        // Alice has given the sign away, so she can no longer change its owner.
        assertEquals(List.of("You are not the owner of Wireless Sign!"), run(alice, "wrp changeowner Bob", 1));
    }

    @Test
    void aCommandStopsSilentlyWithoutASignLookedAt() throws Exception {
        sign(alice, 0);
        // A sign block that was never written with [WRP] is not a wireless sign, so commands aimed
        // at it send nothing.
        var plain = world.getBlockAt(3, 64, 0);
        plain.setType(Material.OAK_SIGN);
        alice.lookAt(plain);

        assertEquals(List.of(), run(alice, "wrp info", 0));
        assertEquals(List.of(), run(alice, "wrp set inverted", 0));
    }
}
