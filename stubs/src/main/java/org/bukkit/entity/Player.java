// Stand-in for the Paper server API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private int level;
    private float exp;
    private Player killer;

    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** A permission set by hand, else the default plugin.yml gives it: true, op or false. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        String byDefault = Bukkit.getServer().permissionDefaults.getOrDefault(node, "op");
        // A default of "not op" gives false here for everyone, where Bukkit grants it to players
        // who are not op.
        return byDefault.equals("true") || byDefault.equals("op") && op;
    }

    @Override
    public void sendMessage(String text) {
        Bukkit.getServer().print("[to " + name + "] " + text);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(name + " hears " + sound);
    }

    public boolean teleport(Location to) {
        // Moves at once and returns true; no teleport event is fired, so nothing can cancel it as
        // on a server.
        location = to.clone();
        Bukkit.getServer().print(name + " teleported to " + to + " facing yaw " + to.getYaw());
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
