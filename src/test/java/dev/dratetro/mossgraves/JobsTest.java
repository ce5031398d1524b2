/*
 * Drives each job of the plugin end to end. Every test starts its own server on a fresh temporary
 * folder and has Steve die through die() with a sword, 32 dirt and level 10. It then runs console
 * lines and searches what they printed. start must come first, since it creates the console and
 * plugin that run, die and set use.
 */
package dev.dratetro.mossgraves;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** One test a job, each through the stand-in server as a person would drive it. */
class JobsTest extends ServerTest {

    @Test
    void startWritesTheConfigAndLoadsTheGravesSkippingABrokenOne() throws Exception {
        // The data folder does not exist yet, so writing graves.yml would fail without this.
        file("").mkdirs();
        // The entry named broken has only an owner, so it is expected to be skipped, while good,
        // with two diamonds in slot 3, still loads.
        Files.writeString(file("graves.yml").toPath(), """
                good: {owner: %s, name: Steve, world: world, x: 0, y: 64, z: 0, created: %d,
                  slots: {3: {"==": org.bukkit.inventory.ItemStack, type: DIAMOND, amount: 2}}}
                broken: {owner: nobody}
                """.formatted(UUID.randomUUID(), System.currentTimeMillis()));
        has(start(), "[MossGraves] Skipped a broken entry in graves.yml: broken", "[MossGraves] 1 grave loaded.");
        // start writes a default config.yml, whose lockout is expected to be 10 minutes.
        has(Files.readString(file("config.yml").toPath()), "protect-minutes: 10");
    }

    @Test
    void deathMakesAGrave() throws Exception {
        start();
        String out = die();
        has(out, "block 0 64 0 is now minecraft:player_head", "head at 0 64 0 shows Steve",
                "spawned text display at 0.5 65.2 0.5 in world: Steve's grave | Locked for",
                "[to Steve] Your items rest in a grave at 0 64 0 in world.");
        assertFalse(out.contains("dropped"), out);
        // The saved grave holds the full 160 points of level 10.
        has(Files.readString(file("graves.yml").toPath()), "IRON_SWORD", "DIRT", "xp: 160");
    }

    @Test
    void theOwnerCollectsTheGrave() throws Exception {
        start();
        die();
        // The owner gets each item back in its old slot and level 10 restored, with exp 0.
        has(run("click Steve 0 64 0", "inv Steve"), "removed text display", "block 0 64 0 is now minecraft:air",
                "14 SOUL particles", "Steve hears ENTITY_EXPERIENCE_ORB_PICKUP", "[to Steve] You collected your grave.",
                "Steve has [0: 1 IRON_SWORD, 5: 32 DIRT], level 10, exp 0.0");
    }

    @Test
    void explosionsPistonsLiquidsAndEntitiesSpareTheGrave() throws Exception {
        start();
        die();
        String out = run("set 1 64 0 STONE", "explode 0 64 0", "explode 0 64 0 block", "piston 0 64 0",
                "piston 0 64 0 pull", "flow 0 64 0", "trample 0 64 0");
        has(out, "block 1 64 0 is now minecraft:air", "piston cancelled", "flow cancelled", "trample cancelled");
        // No printed line may name the grave block or a move, so no command touched it, though the
        // stone beside it was blown away.
        assertFalse(out.contains("block 0 64 0") || out.contains("moved"), out);
    }

    @Test
    void anExpiredGraveDropsItsItems() throws Exception {
        start();
        die();
        set("expire-minutes", 0);
        // With expire-minutes 0, one tick of waiting expires the grave and drops its items 0.3
        // above the block centre.
        has(run("wait 1"), "dropped 32 DIRT at 0.5 64.3 0.5 in world", "block 0 64 0 is now minecraft:air",
                "[to Steve] Your grave at 0 64 0 in world has expired.");
    }

    @Test
    void gravesListsLooksAndTeleports() throws Exception {
        start();
        die();
        // Alex is made op so that graves of and tp reach Steve's graves; the teleport lands one
        // block above the grave's centre.
        has(run("op Alex", "as Steve graves of Alex", "graves", "as Alex graves of Steve", "as Alex graves of Bob",
                        "as Alex graves tp Steve", "as Alex graves reload"),
                "[to Steve] Graves of Steve:", "[to Steve] 1. 0 64 0 in world, ", " left",
                "[to CONSOLE] /graves of <player> | tp <player> <number> | reload", "[to Alex] Graves of Steve:",
                "[to Alex] Bob has no graves.", "Alex teleported to 0.5 65.0 0.5 in world", "[to Alex] MossGraves reloaded.");
    }

    @Test
    void aGraveSurvivesARestartWithItsLiquid() throws Exception {
        start();
        run("set 0 64 0 WATER");
        die();
        has(run("stop"), "removed text display");
        has(start(), "1 grave loaded.");
        // After the wait puts the head back, collecting turns the block into water again.
        has(run("wait 1", "click Steve 0 64 0", "inv Steve"), "block 0 64 0 is now minecraft:player_head",
                "block 0 64 0 is now minecraft:water", "Steve has [0: 1 IRON_SWORD, 5: 32 DIRT], level 10");
    }
}
