package dev.dratetro.mossgraves;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/** One grave: whose it holds, the name it shows, where it sits, and what's inside. */
final class Grave {

    final UUID owner;
    final String name;
    final String world;
    final int x, y, z;
    final long created;
    /** XP points held by the grave. */
    final int xp;
    final String liquid;

    /** Item drops keyed by their old inventory slot. */
    final Map<Integer, ItemStack> slots = new LinkedHashMap<>();
    /** Drops that didn't come from inventory slots. */
    final List<ItemStack> extras = new ArrayList<>();

    /**
     * This is never set by the constructor and never written by write, so it is null after read.
     */
    UUID display;

    Grave(UUID owner, String name, String world, int x, int y, int z,
          long created, int xp, String liquid) {
        this.owner = owner;
        this.name = name;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.created = created;
        this.xp = xp;
        this.liquid = liquid;
    }

    /** String form of a grave's exact block position, used as a map key. */
    static String key(String world, int x, int y, int z) {
        // Key format is "world:x:y:z", for example "world:10:64:-3". Two graves on the same block
        // get the same key.
        return world + ":" + x + ":" + y + ":" + z;
    }

    static String key(Block block) {
        return key(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }

    String key() {
        return key(world, x, y, z);
    }

    /** The grave's block, or null if its world isn't loaded. */
    Block block() {
        World w = Bukkit.getWorld(world);
        return w == null ? null : w.getBlockAt(x, y, z);
    }

    /** Everything inside: slot items first, then extras. */
    List<ItemStack> items() {
        List<ItemStack> all = new ArrayList<>(slots.values());
        all.addAll(extras);
        return all;
    }

    // --- YAML ------------------------------------------------------------

    void write(ConfigurationSection to) {
        to.set("owner", owner.toString());
        to.set("name", name);
        to.set("world", world);
        to.set("x", x);
        to.set("y", y);
        to.set("z", z);
        to.set("created", created);
        to.set("xp", xp);
        to.set("liquid", liquid);
        for (var e : slots.entrySet()) {
            // Each slot is stored under "slots.<index>". read turns these keys back into numbers
            // with Integer.parseInt, so they must stay numeric.
            to.set("slots." + e.getKey(), e.getValue());
        }
        to.set("extras", extras);
    }

    static Grave read(ConfigurationSection from) {
        // If a section has no owner, UUID.fromString gets "" and throws, so that grave does not
        // load.
        Grave grave = new Grave(
                UUID.fromString(from.getString("owner", "")),
                from.getString("name", "?"),
                from.getString("world", ""),
                from.getInt("x"),
                from.getInt("y"),
                from.getInt("z"),
                from.getLong("created"),
                from.getInt("xp"),
                from.getString("liquid"));
        ConfigurationSection slots = from.getConfigurationSection("slots");
        if (slots != null) {
            for (String slot : slots.getKeys(false)) {
                ItemStack item = slots.getItemStack(slot);
                // Slots whose value is not an item are dropped. A slot key that is not a number
                // throws.
                if (item != null) grave.slots.put(Integer.parseInt(slot), item);
            }
        }
        for (Object o : from.getList("extras", List.of())) {
            // Entries in the extras list that are not items are skipped.
            if (o instanceof ItemStack item) grave.extras.add(item);
        }
        return grave;
    }
}
