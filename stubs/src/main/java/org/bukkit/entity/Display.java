// Stand-in for the Paper server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Display extends Entity {
    public enum Billboard { CENTER }

    public Display(Location location) {
        super(UUID.randomUUID(), location);
    }

    /**
     * This setter and setShadowed store nothing.
     */
    public void setBillboard(Billboard billboard) {
    }

    public void setShadowed(boolean shadowed) {
    }
}
