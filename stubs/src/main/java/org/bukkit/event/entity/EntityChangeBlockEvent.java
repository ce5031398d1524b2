// Stand-in for the Paper server API.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class EntityChangeBlockEvent extends Event {
    private final Block block;

    public EntityChangeBlockEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
