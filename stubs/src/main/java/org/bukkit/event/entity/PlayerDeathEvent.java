// Stand-in for the Paper server API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends Event {
    private final Player player;
    private final List<ItemStack> drops;
    /**
     * Fixed once built: this stub has no setKeepInventory, unlike Bukkit's event.
     */
    private final boolean keepInventory;
    private int droppedExp;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, boolean keepInventory) {
        this.player = player;
        this.drops = drops;
        this.droppedExp = droppedExp;
        this.keepInventory = keepInventory;
    }

    public Player getEntity() {
        return player;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public int getDroppedExp() {
        return droppedExp;
    }

    public void setDroppedExp(int droppedExp) {
        this.droppedExp = droppedExp;
    }
}
