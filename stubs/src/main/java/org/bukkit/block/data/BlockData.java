// Stand-in for the Paper server API.
package org.bukkit.block.data;

import java.util.Locale;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public String getAsString() {
        // No block properties are written, unlike Bukkit.
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT);
    }
}
