// Stand-in for the Paper server API.
package org.bukkit.block;

public enum BlockFace {
    NORTH, EAST, SOUTH, WEST;

    public BlockFace getOppositeFace() {
        return values()[ordinal() ^ 2];
    }
}
