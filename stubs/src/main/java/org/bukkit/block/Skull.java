// Stand-in for the Paper server API.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class Skull extends BlockState {
    private OfflinePlayer owner;

    public Skull(Block block) {
        super(block);
    }

    public void setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
    }

    public boolean update(boolean force, boolean physics) {
        // Prints the owner instead of updating the world.
        String name = owner.getName() != null ? owner.getName() : owner.getUniqueId().toString();
        Bukkit.getServer().print("head at " + block + " shows " + name);
        return true;
    }
}
