// Stand-in for the Paper server API.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID id;
    private final String name;

    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** The name, or null when the player has not been online since the server started. */
    public String getName() {
        return name;
    }
}
