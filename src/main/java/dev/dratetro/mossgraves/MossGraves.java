package dev.dratetro.mossgraves;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Rotatable;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public final class MossGraves extends JavaPlugin {

    private static final MiniMessage MINI = MiniMessage.miniMessage();
    // Cardinal directions, indexed by the quarter of the player's yaw.
    private static final BlockFace[] FACES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    private final Map<String, Grave> graves = new LinkedHashMap<>();
    private File dataFile;
    private Material material = Material.PLAYER_HEAD;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        dataFile = new File(getDataFolder(), "graves.yml");

        loadSettings();
        loadGraves();

        var command = new GravesCommand(this);
        getCommand("graves").setExecutor(command);
        getCommand("graves").setTabCompleter(command);
        getServer().getPluginManager().registerEvents(new GraveListener(this), this);

        // The first run is after 20 ticks, then it repeats every 20 ticks, which is one second at
        // the normal tick rate.
        Bukkit.getScheduler().runTaskTimer(this, this::tick, 20, 20);

        getLogger().info(graves.size() + (graves.size() == 1 ? " grave" : " graves") + " loaded.");
    }

    @Override
    public void onDisable() {
        // Displays are taken down on shutdown, and tick spawns new ones after the next start.
        for (Grave grave : graves.values()) hideText(grave);
        save();
    }

    /**
     * Reloads config.yml and caches the block used for graves, falling back to
     * a player head when the configured one is not a placeable block.
     */
    void loadSettings() {
        reloadConfig();

        var picked = Material.matchMaterial(getConfig().getString("block", "PLAYER_HEAD"));
        // matchMaterial gives null for an unknown name, and items or air cannot stand in the world
        // as a grave.
        if (picked == null || !picked.isBlock() || picked.isAir()) {
            getLogger().warning("'" + getConfig().getString("block") + "' is not a block, using PLAYER_HEAD.");
            picked = Material.PLAYER_HEAD;
        }
        material = picked;
    }

    // ----- text --------------------------------------------------------------------------

    /**
     * Builds one of the messages from config.yml; a missing key gives an empty
     * component.
     */
    Component message(String key, TagResolver... tags) {
        return MINI.deserialize(getConfig().getString("messages." + key, ""), tags);
    }

    TagResolver tags(Grave grave) {
        // The values are unparsed, so a player or world name goes in as plain text and is never
        // read as MiniMessage tags.
        return TagResolver.resolver(
                Placeholder.unparsed("player", grave.name),
                Placeholder.unparsed("x", String.valueOf(grave.x)),
                Placeholder.unparsed("y", String.valueOf(grave.y)),
                Placeholder.unparsed("z", String.valueOf(grave.z)),
                Placeholder.unparsed("world", grave.world));
    }

    /**
     * Turns a length of time into the short form the messages expect.
     */
    static String time(long millis) {
        // Negative spans show as 0s. For example, 3,725,000 ms is 3725 s, giving "1h 2m", and
        // 125,000 ms gives "2m 5s". Seconds are dropped once an hour is reached.
        long s = Math.max(0, millis / 1000);
        if (s >= 3600) return (s / 3600) + "h " + (s % 3600) / 60 + "m";
        if (s >= 60) return (s / 60) + "m " + (s % 60) + "s";
        return s + "s";
    }

    /* Convert between a level plus progress towards the next one and a total
     * point count, using vanilla's per-level costs. */

    private static int cost(int level) {
        // This is the points needed to go from this level to the next. For example, level 0 costs
        // 7, level 15 costs 37, level 16 costs 42 and level 31 costs 121.
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }

    static long totalXp(Player player) {
        // Progress within the current level comes first: half a bar at level 2 is round(0.5 * 11)
        // = 6 points. Then the full costs of levels 0 and 1 (7 + 9) are added.
        long points = Math.round(player.getExp() * cost(player.getLevel()));
        for (int level = 0; level < player.getLevel(); level++) points += cost(level);
        return points;
    }

    static void setTotalXp(Player player, long points) {
        // This walks up the levels while the remaining points cover a level's cost. For example,
        // 20 points: 20 - 7 = 13 at level 0, then 13 - 9 = 4 at level 1, and 4 < 11 leaves level 2
        // with 4/11 of a bar.
        int level = 0;
        while (points >= cost(level)) points -= cost(level++);
        player.setLevel(level);
        // Keep the progress just below a full bar.
        player.setExp(Math.min(0.999f, points / (float) cost(level)));
    }

    // ----- lookups -----------------------------------------------------------------------

    Grave at(Block block) {
        return graves.get(Grave.key(block));
    }

    List<Grave> of(UUID owner) {
        var found = new ArrayList<Grave>();
        for (Grave grave : graves.values()) if (grave.owner.equals(owner)) found.add(grave);
        return found;
    }

    List<Grave> of(String name) {
        var found = new ArrayList<Grave>();
        for (Grave grave : graves.values()) if (grave.name.equalsIgnoreCase(name)) found.add(grave);
        return found;
    }

    /**
     * Time until someone other than the owner may open the grave, or 0 if they
     * already can. Negative means the lockout never ends.
     */
    long lockedFor(Grave grave) {
        int minutes = getConfig().getInt("protect-minutes", 10);
        // A negative setting locks others out for good, and 0 opens the grave at once. With 10
        // minutes, it stays locked until created + 600,000 ms.
        if (minutes < 0) return -1;
        return Math.max(0, grave.created + minutes * 60_000L - System.currentTimeMillis());
    }

    /**
     * Time until the grave gives up, or negative when it never does.
     */
    long expiresIn(Grave grave) {
        int minutes = getConfig().getInt("expire-minutes", 60);
        // As with the lockout, 0 makes the grave due on the next tick.
        if (minutes < 0) return -1;
        return Math.max(0, grave.created + minutes * 60_000L - System.currentTimeMillis());
    }

    /**
     * Whether this player is allowed to open the grave under its lockout rules.
     */
    boolean mayOpen(Player player, Grave grave) {
        // A permanent lockout returns -1, which never equals 0, so only the owner or a bypass
        // holder may open it.
        return player.getUniqueId().equals(grave.owner)
                || lockedFor(grave) == 0
                || player.hasPermission("mossgraves.bypass");
    }

    // ----- creation ------------------------------------------------------------------------

    /**
     * Picks where the grave should stand: the death spot if it is free, otherwise
     * the column above it. {@code null} means we found nowhere to put it.
     */
    Block spot(Location death) {
        World world = death.getWorld();
        int x = death.getBlockX(), z = death.getBlockZ();

        // Deaths below the world start from the top of the column instead.
        int y = death.getBlockY();
        if (y < world.getMinHeight()) {
            // The search starts one above the highest block, but never below the world floor.
            y = Math.max(world.getMinHeight(), world.getHighestBlockYAt(x, z) + 1);
        }

        // This climbs the column up to the build limit and returns null if every block there is
        // taken.
        for (; y < world.getMaxHeight(); y++) {
            Block block = world.getBlockAt(x, y, z);
            // A spot must be free or replaceable and must not already hold another grave.
            if ((block.isEmpty() || block.isLiquid() || block.isReplaceable()) && at(block) == null) return block;
        }
        return null;
    }

    /**
     * Records a grave at {@code block} and places it, expiring the owner's
     * oldest graves first when they are at the configured limit.
     */
    void create(Player player, Block block, Map<Integer, ItemStack> slots, List<ItemStack> extras, int xp) {
        // Make room before adding rather than after, or the cap is off by one.
        int max = getConfig().getInt("max-graves-per-player", 5);
        // These come in map order, so index 0 is this owner's oldest grave. A limit of 0 or less
        // means there is no cap.
        List<Grave> own = of(player.getUniqueId());
        while (max > 0 && own.size() >= max) expire(own.remove(0));

        var grave = new Grave(player.getUniqueId(), player.getName(), block.getWorld().getName(),
                block.getX(), block.getY(), block.getZ(),
                System.currentTimeMillis(), xp, block.isLiquid() ? block.getBlockData().getAsString() : null);
        grave.slots.putAll(slots);
        grave.extras.addAll(extras);

        graves.put(grave.key(), grave);
        place(grave, block, player);
        showText(grave);
        save();

        player.sendMessage(message("created", tags(grave)));
    }

    private void place(Grave grave, Block block, Player facing) {
        BlockData data = material.createBlockData();
        if (data instanceof Rotatable rotatable && facing != null) {
            // This rounds the yaw to the nearest quarter turn. The & 3 folds negative and
            // full-turn values into 0..3, so -90 gives -1, which becomes 3.
            int sector = Math.round(facing.getLocation().getYaw() / 90f) & 3;
            rotatable.setRotation(FACES[sector].getOppositeFace());
        }
        block.setBlockData(data, false);

        // Heads show the owner's skin.
        if (block.getState() instanceof Skull head) {
            head.setOwningPlayer(Bukkit.getOfflinePlayer(grave.owner));
            head.update(true, false);
        }
    }

    // ----- collection ------------------------------------------------------------------------

    /**
     * Hands a grave's contents to its owner, and to anyone else who steals from
     * it. Items nowhere to be put drop at the player's feet rather than vanish.
     */
    void collect(Player player, Grave grave) {
        boolean owner = player.getUniqueId().equals(grave.owner);
        PlayerInventory inv = player.getInventory();
        List<ItemStack> homeless = new ArrayList<>(grave.extras);

        for (var entry : grave.slots.entrySet()) {
            // For anyone but the owner, every slot counts as taken. Nothing is then written into a
            // fixed slot, and all items go through addItem below.
            ItemStack there = owner ? inv.getItem(entry.getKey()) : new ItemStack(Material.STONE);
            if (there == null || there.getType().isAir()) inv.setItem(entry.getKey(), entry.getValue());
            else homeless.add(entry.getValue());
        }

        boolean dropped = false;
        for (ItemStack item : homeless) {
            // addItem returns whatever did not fit, and each of those stacks is dropped.
            for (ItemStack left : inv.addItem(item).values()) {
                player.getWorld().dropItem(player.getLocation(), left);
                dropped = true;
            }
        }

        // The grave's points are added to the player's current total, so XP earned since death is
        // kept.
        if (grave.xp > 0) setTotalXp(player, totalXp(player) + grave.xp);

        remove(grave);

        // A small send-off.
        var at = new Location(player.getWorld(), grave.x + 0.5, grave.y + 0.4, grave.z + 0.5);
        player.getWorld().spawnParticle(Particle.SOUL, at, 14, 0.25, 0.25, 0.25, 0.02);
        player.playSound(at, Sound.ENTITY_ITEM_PICKUP, 1, 0.7f);
        if (grave.xp > 0) player.playSound(at, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1);

        player.sendMessage(message(owner ? "collected" : "looted", tags(grave)));
        if (dropped) player.sendMessage(message("inventory-full"));
    }

    /**
     * Releases a grave that nobody came for.
     */
    void expire(Grave grave) {
        Block block = grave.block();
        // With no block to drop at, only the record is removed.
        if (block != null && !deleteOnExpire()) {
            var place = block.getLocation().add(0.5, 0.3, 0.5);
            for (ItemStack item : grave.items()) block.getWorld().dropItem(place, item);
        }
        remove(grave);

        Player owner = Bukkit.getPlayer(grave.owner);
        if (owner != null) owner.sendMessage(message("expired", tags(grave)));
    }

    private boolean deleteOnExpire() {
        return getConfig().getString("on-expire", "drop").equalsIgnoreCase("delete");
    }

    private void remove(Grave grave) {
        graves.remove(grave.key());
        hideText(grave);

        Block block = grave.block();
        // The block is only cleared while it is still the grave material, so a block placed there
        // since is left alone.
        if (block != null && block.getType() == material) {
            // Put back the liquid the grave replaced, if any.
            if (grave.liquid != null) block.setBlockData(Bukkit.createBlockData(grave.liquid), true);
            else block.setType(Material.AIR, true);
        }
        save();
    }

    // ----- upkeep ------------------------------------------------------------------------------

    private void tick() {
        // This iterates over a copy because expire removes entries from the map.
        for (Grave grave : new ArrayList<>(graves.values())) {
            World world = Bukkit.getWorld(grave.world);
            if (world == null) continue;

            // Chunks are never loaded here; a grave in an unloaded chunk only
            // expires when its contents are deleted rather than dropped.
            boolean loaded = world.isChunkLoaded(grave.x >> 4, grave.z >> 4);
            if (expiresIn(grave) == 0 && (loaded || deleteOnExpire())) {
                expire(grave);
                continue;
            }
            if (!loaded) {
                // The display is not persistent, so a new one is spawned once the chunk loads.
                grave.display = null;
                continue;
            }

            Block block = grave.block();
            // This restores a grave block that was broken or replaced. There is no player to face,
            // so no rotation is set.
            if (block.getType() != material) place(grave, block, null);
            showText(grave);
        }
    }

    // ----- hologram ---------------------------------------------------------------------------

    /**
     * Builds the hologram: one line per field worth showing, blank fields
     * dropped. {@code null} means every line is switched off.
     */
    private Component text(Grave grave) {
        ConfigurationSection lines = getConfig().getConfigurationSection("hologram");
        if (lines == null) return null;

        var out = new ArrayList<Component>();
        add(out, lines.getString("title"), grave, 0);

        // Lockout and expiry only earn a line while they still mean something.
        long locked = lockedFor(grave);
        // A permanent lockout (-1) gets neither the open line nor the locked line.
        if (locked == 0) add(out, lines.getString("open"), grave, 0);
        else if (locked > 0) add(out, lines.getString("locked"), grave, locked);

        long expires = expiresIn(grave);
        // There is no expiry line when expiry is off (-1) or already due (0).
        if (expires > 0) add(out, lines.getString("expires"), grave, expires);

        return out.isEmpty() ? null : Component.join(JoinConfiguration.newlines(), out);
    }

    private void add(List<Component> out, String line, Grave grave, long millis) {
        if (line == null || line.isEmpty()) return;
        out.add(MINI.deserialize(line, tags(grave), Placeholder.unparsed("time", time(millis))));
    }

    /**
     * Updates the hologram text, spawning the display if it is missing, or
     * removes it when there is nothing to show.
     */
    private void showText(Grave grave) {
        Component text = text(grave);
        if (text == null) {
            hideText(grave);
            return;
        }

        Entity existing = grave.display == null ? null : Bukkit.getEntity(grave.display);
        // The current display is reused while it still exists. Otherwise a new one is spawned and
        // its id replaces the old one.
        if (existing instanceof TextDisplay display && display.isValid()) {
            display.text(text);
            return;
        }

        Block block = grave.block();
        if (block == null) return;

        var spawned = block.getWorld().spawn(
                block.getLocation().add(0.5, 1.15, 0.5), TextDisplay.class, display -> {
                    // The display is not saved with the chunk, and tick spawns a fresh one after
                    // the chunk loads again.
                    display.setPersistent(false);
                    display.setBillboard(Display.Billboard.CENTER);
                    display.setShadowed(true);
                    display.text(text);
                });
        grave.display = spawned.getUniqueId();
    }

    private void hideText(Grave grave) {
        if (grave.display == null) return;
        Entity entity = Bukkit.getEntity(grave.display);
        // The entity is not found when its chunk is unloaded, and the id is cleared either way.
        if (entity != null) entity.remove();
        grave.display = null;
    }

    // ----- persistence --------------------------------------------------------------------------

    private void loadGraves() {
        var data = YamlConfiguration.loadConfiguration(dataFile);
        for (String id : data.getKeys(false)) {
            try {
                Grave grave = Grave.read(data.getConfigurationSection(id));
                // A later entry with the same block key replaces an earlier one.
                graves.put(grave.key(), grave);
            } catch (Exception e) {
                // One bad entry must not take the rest of the graveyard down with it.
                getLogger().warning("Skipped a broken entry in graves.yml: " + id);
            }
        }
    }

    /**
     * Always writes the whole file at once.
     */
    private void save() {
        var data = new YamlConfiguration();
        int n = 0;
        // Section names are renumbered g0, g1, ... in map order on every save. Loading does not
        // depend on those names, only on their contents.
        for (Grave grave : graves.values()) grave.write(data.createSection("g" + n++));
        try {
            data.save(dataFile);
        } catch (IOException e) {
            getLogger().warning("Could not save graves.yml: " + e.getMessage());
        }
    }
}
