// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Rotatable;

public enum Material {
    AIR(Kind.REPLACEABLE), STONE(Kind.BLOCK), DIRT(Kind.BLOCK), CHEST(Kind.BLOCK), PLAYER_HEAD(Kind.BLOCK),
    SHORT_GRASS(Kind.REPLACEABLE), WATER(Kind.LIQUID), LAVA(Kind.LIQUID),
    DIAMOND(Kind.ITEM), IRON_SWORD(Kind.ITEM), BREAD(Kind.ITEM);

    private enum Kind { ITEM, BLOCK, REPLACEABLE, LIQUID }

    private final Kind kind;

    Material(Kind kind) {
        this.kind = kind;
    }

    public boolean isBlock() {
        return kind != Kind.ITEM;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isLiquid() {
        return kind == Kind.LIQUID;
    }

    /** Whether a block placed here simply takes its place: air, liquids, short grass. */
    public boolean isReplaceable() {
        return kind == Kind.REPLACEABLE || kind == Kind.LIQUID;
    }

    public BlockData createBlockData() {
        return this == PLAYER_HEAD ? new Rotatable(this) : new BlockData(this);
    }

    /** The material of that name in any case, "minecraft:" optional, or null when there is none. */
    public static Material matchMaterial(String name) {
        String upper = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material material : values()) if (material.name().equals(upper)) return material;
        return null;
    }
}
