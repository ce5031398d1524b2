// Stand-in for the Paper server API.
package org.bukkit.block.data;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Rotatable extends BlockData {
    private BlockFace rotation = BlockFace.SOUTH;

    public Rotatable(Material material) {
        super(material);
    }

    public void setRotation(BlockFace rotation) {
        this.rotation = rotation;
    }

    @Override
    public String getAsString() {
        // Writes a face name where Bukkit writes a number.
        return super.getAsString() + "[rotation=" + rotation.name().toLowerCase(Locale.ROOT) + "]";
    }
}
