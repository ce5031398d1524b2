package dev.dratetro.mossgraves;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** One test a job, each through the stand-in server as a person would drive it. */
class JobsTest extends ServerTest {

    @Test
    void startWritesTheConfigAndLoadsTheGravesSkippingABrokenOne() throws Exception {
        file("").mkdirs();
        Files.writeString(file("graves.yml").toPath(), """
                good: {owner: %s, name: Steve, world: world, x: 0, y: 64, z: 0, created: %d,
                  slots: {3: {"==": org.bukkit.inventory.ItemStack, type: DIAMOND, amount: 2}}}
                broken: {owner: nobody}
                """.formatted(UUID.randomUUID(), System.currentTimeMillis()));
        has(start(), "[MossGraves] Skipped a broken entry in graves.yml: broken", "[MossGraves] 1 grave loaded.");
        has(Files.readString(file("config.yml").toPath()), "protect-minutes: 10");
    }
}
