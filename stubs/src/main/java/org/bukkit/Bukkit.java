// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Rotatable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    public static Player getPlayer(UUID id) {
        return server.players.get(id);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        // Any player not online gets a null name here, though Bukkit can name one who has played
        // before.
        return new OfflinePlayer(id, online == null ? null : online.getName());
    }

    public static Entity getEntity(UUID id) {
        return server.entities.get(id);
    }

    /** Reads what BlockData.getAsString writes, such as "minecraft:player_head[rotation=north]". */
    public static BlockData createBlockData(String text) {
        String[] parts = text.split("[\\[=\\]]");
        BlockData data = Material.matchMaterial(parts[0]).createBlockData();
        // Only the rotation is read, unlike Bukkit.
        if (data instanceof Rotatable rotatable && parts.length > 2) {
            rotatable.setRotation(BlockFace.valueOf(parts[2].toUpperCase()));
        }
        return data;
    }
}
