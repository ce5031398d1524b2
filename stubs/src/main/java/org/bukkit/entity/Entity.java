// Stand-in for the Paper server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID id;
    protected Location location;
    private boolean persistent = true;
    private boolean valid = true;

    public Entity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Only remove() makes an entity invalid here; on a server it also turns invalid when it dies
     * or its chunk unloads.
     */
    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        Bukkit.getServer().entities.remove(id);
        Bukkit.getServer().print("removed " + this);
    }
}
