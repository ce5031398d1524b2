// Stand-in for the Paper server API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockFromToEvent extends Event {
    private final Block to;

    public BlockFromToEvent(Block to) {
        this.to = to;
    }

    public Block getToBlock() {
        return to;
    }
}
