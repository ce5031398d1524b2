/*
 * Turns a player's death into a grave and keeps that grave block in place until it is collected.
 * onDeath matches each non-air inventory stack against the death drops to record the slot it came
 * from, keeps any unmatched drops as extras, takes a share of the player's XP, and passes all of
 * it, together with a chosen block, to the plugin. Right-clicks and break attempts on a grave
 * block are cancelled and routed through open, which either collects the grave or reports how long
 * it stays locked. Explosions, pistons, flowing liquid and entity block changes are cancelled or
 * trimmed whenever plugin.at reports a grave block among the affected blocks.
 */
package dev.dratetro.mossgraves;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Everything that can happen to an uncollected grave block. */
final class GraveListener implements Listener {

    private final MossGraves plugin;

    GraveListener(MossGraves plugin) {
        this.plugin = plugin;
    }

    // --- Dying ------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // A keep-inventory death leaves nothing to bury, and players without the permission keep
        // the normal vanilla drops.
        if (event.getKeepInventory() || !player.hasPermission("mossgraves.use")) return;
        if (plugin.getConfig().getStringList("disabled-worlds").contains(player.getWorld().getName()))
            return;
        // A non-null killer marks a PvP death, and "graves-in-pvp" counts as true when it is
        // missing from the config.
        if (player.getKiller() != null && !plugin.getConfig().getBoolean("graves-in-pvp", true))
            return;

        // Pull item-drops back out of the drop list, by the slot they came from.
        // Whatever's left goes into the grave as extras.
        List<ItemStack> drops = new ArrayList<>(event.getDrops());
        // drops.remove takes out one equal stack per call, so two identical stacks in different
        // slots each use up their own entry in drops.
        Map<Integer, ItemStack> slots = new LinkedHashMap<>();
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null || item.getType().isAir()) continue;
            if (drops.remove(item)) {
                // Stores a clone, not the inventory's own stack object.
                slots.put(slot, item.clone());
            }
        }

        int percent = plugin.getConfig().getInt("xp-percent", 100);
        // A zero or negative percent gives the grave no XP, and anything above 100 counts as 100;
        // for example, 550 total XP at 40 percent gives 550 * 40 / 100 = 220, and any remainder is
        // dropped.
        int xp = percent > 0 ? (int) (MossGraves.totalXp(player) * Math.min(percent, 100) / 100L) : 0;

        // With nothing to store, no grave is made and the death proceeds as normal.
        if (slots.isEmpty() && drops.isEmpty() && xp == 0) return;

        Block block = plugin.spot(player.getLocation());
        // When no spot is found, the drops are left alone, so items fall as usual.
        if (block == null) return;

        // The drops are cleared only after a block is known, so items are never lost without a
        // grave to hold them.
        event.getDrops().clear();
        // Vanilla XP orbs are suppressed only when a share was taken; with percent at 0 the normal
        // dropped XP stays.
        if (percent > 0) event.setDroppedExp(0);
        plugin.create(player, block, slots, drops, xp);
    }

    // --- Opening ----------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onClick(PlayerInteractEvent event) {
        // Only right-clicks on a block open graves here; breaking is handled by onBreak.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if (block == null) return;
        Grave grave = plugin.at(block);
        if (grave == null) return;

        // Cancel for both hands, but open only once, for the main hand.
        event.setCancelled(true);
        if (event.getHand() == EquipmentSlot.HAND) open(event.getPlayer(), grave);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Grave grave = plugin.at(event.getBlock());
        if (grave == null) return;
        // The break is always cancelled, so the block stays, and the attempt is treated like
        // opening the grave.
        event.setCancelled(true);
        open(event.getPlayer(), grave);
    }

    private void open(Player player, Grave grave) {
        if (plugin.mayOpen(player, grave)) {
            plugin.collect(player, grave);
            return;
        }
        // A negative lock time selects the "locked-forever" message; otherwise the time
        // placeholder shows the remaining lock.
        long locked = plugin.lockedFor(grave);
        player.sendMessage(plugin.message(
                locked < 0 ? "locked-forever" : "locked",
                plugin.tags(grave),
                Placeholder.unparsed("time", MossGraves.time(locked))));
    }

    // --- Staying put ------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        // Only the grave blocks are dropped from the blast list, so the rest of the explosion
        // still happens.
        event.blockList().removeIf(block -> plugin.at(block) != null);
    }

    @EventHandler(ignoreCancelled = true)
    public void onExplode(BlockExplodeEvent event) {
        event.blockList().removeIf(block -> plugin.at(block) != null);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPiston(BlockPistonExtendEvent event) {
        // A grave anywhere among the moved blocks cancels the whole push rather than trimming it.
        if (event.getBlocks().stream().anyMatch(block -> plugin.at(block) != null)) event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPiston(BlockPistonRetractEvent event) {
        if (event.getBlocks().stream().anyMatch(block -> plugin.at(block) != null)) event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onFlow(BlockFromToEvent event) {
        // Stops a flow into the grave's own block.
        if (plugin.at(event.getToBlock()) != null) event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityChange(EntityChangeBlockEvent event) {
        // Stops entities from changing or replacing the grave block.
        if (plugin.at(event.getBlock()) != null) event.setCancelled(true);
    }
}
