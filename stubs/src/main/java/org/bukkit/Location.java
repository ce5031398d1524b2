// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Locale;

public class Location {
    private final World world;
    private double x, y, z;
    private float yaw;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0);
    }

    public Location(World world, double x, double y, double z, float yaw) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    /** Moves this location and gives it back, as Bukkit does. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw);
    }

    @Override
    public String toString() {
        // Prints x y z to one decimal and the world name, where Bukkit prints Location{world=…}
        // with every field.
        return String.format(Locale.ROOT, "%.1f %.1f %.1f in %s", x, y, z, world.getName());
    }
}
