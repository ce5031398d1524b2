/*
 * Checks the rules under the jobs one at a time. MossGraves.time and the XP sums are called
 * directly, and plugin.spot and plugin.of are read after console steps. Config keys are changed
 * with set so that later steps run under the new value.
 */
package dev.dratetro.mossgraves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, each branch once. */
class RulesTest extends ServerTest {

    @Test
    void timeIsShortForm() {
        // Parts are cut, not rounded: 59,999 ms shows 59s, and 3,725,000 ms, which is 1h 2m 5s,
        // drops its seconds.
        assertEquals("0s", MossGraves.time(-5_000));
        assertEquals("59s", MossGraves.time(59_999));
        assertEquals("2m 5s", MossGraves.time(125_000));
        assertEquals("1h 2m", MossGraves.time(3_725_000));
    }

    @Test
    void xpTotalsFollowTheLevelBands() {
        var player = new Player("Steve", null);
        player.setLevel(2);
        player.setExp(0.5f);
        // Reaching level 2 takes 7 + 9 = 16 points and the next level costs 11, so half of it
        // gives 21.5, expected as 22.
        assertEquals(22, MossGraves.totalXp(player));
        // 352 points reach level 16, 1507 level 31, and each band's cost applies above them.
        for (long points : new long[] {20, 352 + 21, 1507 + 121}) {
            MossGraves.setTotalXp(player, points);
            assertEquals(points, MossGraves.totalXp(player));
        }
        // 1507 + 121 lands on level 32 with no progress, so 121 is the whole cost of level 31.
        assertEquals(32, player.getLevel());
        MossGraves.setTotalXp(player, 1507);
        assertEquals(31, player.getLevel());
    }

    @Test
    void theSpotClimbsToAFreeBlock() throws Exception {
        start();
        var world = Bukkit.getWorld("world");
        assertEquals(64, plugin.spot(new Location(world, 0, 64, 0)).getY());
        run("set 0 64 0 STONE", "set 0 65 0 SHORT_GRASS", "set 0 70 0 STONE");
        assertEquals(65, plugin.spot(new Location(world, 0, 64, 0)).getY());
        // From below the world floor, the spot is expected just above the column's highest block,
        // the stone at 70.
        assertEquals(71, plugin.spot(new Location(world, 0, -80, 0)).getY());
        run("set 0 318 0 STONE", "set 0 319 0 STONE");
        // With both top blocks taken there is no spot, so the death stays vanilla: 70 XP is seven
        // points for each of ten levels.
        has(die("0 318 0", ""), "dropped 1 IRON_SWORD", "70 XP dropped");
    }

    @Test
    void someDeathsStayVanilla() throws Exception {
        start();
        run("perm Steve mossgraves.use false");
        has(die(), "dropped 32 DIRT", "70 XP dropped");
        run("perm Steve mossgraves.use true");
        assertFalse(die("0 64 0", " keep").contains("created"));
        set("disabled-worlds", List.of("world"));
        has(die(), "70 XP dropped");
        set("disabled-worlds", List.of());
        set("graves-in-pvp", false);
        has(die("0 64 0", " Alex"), "killed by Alex", "70 XP dropped");
        // Dying again at once, without die()'s items and level, makes no grave, and Steve ends
        // with none at all.
        assertFalse(run("die Steve").contains("rest in a grave"));
        assertTrue(plugin.of("Steve").isEmpty());
    }

    @Test
    void xpPercentSharesTheXp() throws Exception {
        start();
        set("xp-percent", 50);
        // At 50 percent none of the XP drops, and the grave keeps 80 of the 160 points.
        assertFalse(die().contains("XP dropped"));
        set("xp-percent", 0);
        // At 0 percent the death drops the vanilla 70, and the second grave holds none.
        has(die("9 64 0", ""), "70 XP dropped");
        assertEquals(80, plugin.of("Steve").get(0).xp);
        assertEquals(0, plugin.of("Steve").get(1).xp);
    }

    @Test
    void theOldestGraveExpiresAtTheLimit() throws Exception {
        start();
        set("max-graves-per-player", 2);
        die("0 64 0", "");
        die("9 64 0", "");
        // A third grave over the limit of two expires the oldest, at 0 64 0, dropping its items
        // there.
        has(die("18 64 0", ""), "dropped 32 DIRT at 0.5 64.3 0.5", "Your grave at 0 64 0 in world has expired.");
        assertEquals(2, plugin.of("Steve").size());
    }

    @Test
    void othersWaitForTheLockout() throws Exception {
        start();
        die();
        String out = run("click Alex 0 64 0", "break Alex 0 64 0");
        // The regex also allows 9m 59s, because time passes between the death and the click.
        assertTrue(out.matches("(?s).*Steve's grave. It opens to others in (9m 59s|10m 0s).*"), out);
        has(out, "click OFF_HAND cancelled", "break cancelled");
        set("protect-minutes", -1);
        has(run("click Alex 0 64 0"), "[to Alex] This is Steve's grave. Only they may open it.");
        // Bypass lets Alex loot, and the items fill his first free slots rather than Steve's slot
        // 5.
        has(run("perm Alex mossgraves.bypass true", "click Alex 0 64 0", "inv Alex"),
                "[to Alex] You looted Steve's grave.", "Alex has [0: 1 IRON_SWORD, 1: 32 DIRT]");
        set("protect-minutes", 0);
        die();
        has(run("perm Alex mossgraves.bypass false", "click Alex 0 64 0"), "You looted Steve's grave.");
    }

    @Test
    void collectingMovesTakenSlotsAndDropsWhatDoesNotFit() throws Exception {
        start();
        die();
        // The bread holds slot 0, so the sword moves to the first free slot while the dirt keeps
        // slot 5.
        has(run("give Steve 0 BREAD", "click Steve 0 64 0", "inv Steve"), "[0: 1 BREAD, 1: 1 IRON_SWORD, 5: 32 DIRT]");
        die();
        for (int slot = 0; slot < 36; slot++) run("give Steve " + slot + " STONE 64");
        // With all 36 slots full, everything drops at the player's own position, not at the block
        // centre.
        has(run("click Steve 0 64 0"), "dropped 1 IRON_SWORD at 0.0 64.0 0.0", "dropped 32 DIRT",
                "[to Steve] Your inventory is full; the rest fell at your feet.");
    }

    @Test
    void upkeepWaitsForTheChunkPutsTheGraveBackAndDeletesUnloadedOnes() throws Exception {
        start();
        die();
        has(run("chunk 0 0 off", "wait 1"), "removed text display");
        // Once the chunk loads again, upkeep replaces the stone with the head and spawns the
        // hologram anew.
        has(run("set 0 64 0 STONE", "chunk 0 0 on", "wait 1"), "block 0 64 0 is now minecraft:player_head",
                "spawned text display");
        set("expire-minutes", 0);
        run("chunk 0 0 off", "wait 1");
        assertEquals(1, plugin.of("Steve").size());
        set("on-expire", "delete");
        String out = run("wait 1");
        // With on-expire delete, the grave expires even while its chunk is unloaded, and nothing
        // drops.
        has(out, "Your grave at 0 64 0 in world has expired.");
        assertFalse(out.contains("dropped"), out);
    }

    @Test
    void theHologramDropsLinesThatMeanNothing() throws Exception {
        start();
        set("protect-minutes", 0);
        has(die(), "Steve's grave | Open to all | Expires in ");
        set("protect-minutes", -1);
        set("expire-minutes", -1);
        // With no lockout and no expiry, only the title line is left.
        assertTrue(die("9 64 0", "").contains("in world: Steve's grave\n"));
        set("hologram.title", "");
        assertFalse(die("18 64 0", "").contains("spawned"));
    }

    @Test
    void aBlockThatIsNotOneFallsBackToAHead() throws Exception {
        start();
        for (String block : List.of("minecraft:stone", "DIAMOND", "nothing", "AIR")) {
            set("block", block);
            // graves reload is expected to read config.yml, so the value is saved before it.
            plugin.getConfig().save(file("config.yml"));
            String out = run("graves reload") + die("0 64 0", "") + run("click Steve 0 64 0");
            // DIAMOND is an item, nothing is unknown, and AIR is refused too, so each falls back
            // to PLAYER_HEAD.
            has(out, block.equals("minecraft:stone") ? "is now minecraft:stone" : "'" + block + "' is not a block, using PLAYER_HEAD.");
        }
    }

    @Test
    void gravesRefusesBadArgumentsAndCompletesForAdmins() throws Exception {
        start();
        die();
        String usage = "/graves [of <player> | tp <player> [number] | reload]";
        // Before Alex is op, tp answers about Alex's own graves, of which he has none.
        has(run("as Alex graves tp Steve"), "[to Alex] You have no graves.");
        has(run("op Alex", "as Alex graves of"), "[to Alex] " + usage);
        has(run("as Alex graves tp Steve x"), "[to Alex] " + usage);
        has(run("as Alex graves nope"), "[to Alex] " + usage);
        has(run("graves tp Steve"), "[to CONSOLE] " + usage);
        // Grave number 2 does not exist, so Alex gets Steve's list instead.
        has(run("as Alex graves tp Steve 2"), "[to Alex] Graves of Steve:");
        has(run("tab Steve graves ", "tab Alex graves r", "tab Alex graves tp S", "tab Alex graves reload "),
                "completions: []\ncompletions: [reload]\ncompletions: [Steve]\ncompletions: []");
    }
}
