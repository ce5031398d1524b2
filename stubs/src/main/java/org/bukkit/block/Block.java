// Stand-in for the Paper server API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockData getBlockData() {
        return world.data(this);
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public boolean isLiquid() {
        return getType().isLiquid();
    }

    public boolean isReplaceable() {
        return getType().isReplaceable();
    }

    /** Sets the block; there are no physics here, so the flag changes nothing. */
    public void setBlockData(BlockData data, boolean physics) {
        world.data(this, data);
    }

    public void setType(Material type, boolean physics) {
        setBlockData(type.createBlockData(), physics);
    }

    /** A head gives a Skull, any other block a plain state. */
    public BlockState getState() {
        return getType() == Material.PLAYER_HEAD ? new Skull(this) : new BlockState(this);
    }

    @Override
    public String toString() {
        // Gives just x y z, which World uses as its key; the server's Block prints more.
        return x + " " + y + " " + z;
    }
}
