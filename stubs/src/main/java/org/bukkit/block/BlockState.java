// Stand-in for the Paper server API.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }
}
