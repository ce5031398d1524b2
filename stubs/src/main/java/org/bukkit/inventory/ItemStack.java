// Stand-in for the Paper server API.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack item && item.type == type && item.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }

    @Override
    public String toString() {
        // Gives the amount then the type, as "32 DIRT", unlike Paper, which prints ItemStack{DIRT
        // x 32}.
        return amount + " " + type;
    }
}
