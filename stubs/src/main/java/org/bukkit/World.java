// Stand-in for the Paper server API.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, BlockData> blocks = new HashMap<>();
    private final Set<String> unloaded = new HashSet<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The block data at a position; an unset block is air. */
    public BlockData data(Block block) {
        return blocks.getOrDefault(block.toString(), Material.AIR.createBlockData());
    }

    public void data(Block block, BlockData data) {
        blocks.put(block.toString(), data);
        Bukkit.server.print("block " + block + " is now " + data.getAsString());
    }

    /** The highest y of a non-air block in the column, or the floor when it is all air. */
    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getBlockAt(x, y, z).isEmpty()) y--;
        return y;
    }

    public boolean isChunkLoaded(int x, int z) {
        return !unloaded.contains(x + " " + z);
    }

    /** Loads or unloads a chunk; unloading removes the entities in it that are not persistent. */
    public void setChunkLoaded(int x, int z, boolean loaded) {
        if (loaded) {
            unloaded.remove(x + " " + z);
            return;
        }
        unloaded.add(x + " " + z);
        for (Entity entity : new ArrayList<>(Bukkit.server.entities.values())) {
            var at = entity.getLocation();
            if (entity.getWorld() == this && !entity.isPersistent()
                    && at.getBlockX() >> 4 == x && at.getBlockZ() >> 4 == z) entity.remove();
        }
    }

    public void dropItem(Location at, ItemStack item) {
        Bukkit.server.print("dropped " + item + " at " + at);
    }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double speed) {
        Bukkit.server.print(count + " " + particle + " particles at " + at);
    }

    /** Makes the entity (only text displays are known here), sets it up, then registers it. */
    public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> setup) {
        T entity = type.cast(new TextDisplay(at));
        setup.accept(entity);
        Bukkit.server.entities.put(entity.getUniqueId(), entity);
        Bukkit.server.print("spawned " + entity);
        return entity;
    }
}
