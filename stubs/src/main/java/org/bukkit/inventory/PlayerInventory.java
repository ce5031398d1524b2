// Stand-in for the Paper server API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /**
     * Tops up stacks of the same type to 64, then fills empty main slots; what did not fit comes
     * back under the index of the item it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        var left = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < 36 && amount > 0; slot++) {
                    ItemStack there = slots[slot];
                    if (pass == 0 ? there == null || there.getType() != items[n].getType() : there != null) continue;
                    if (there == null) slots[slot] = there = new ItemStack(items[n].getType(), 0);
                    int put = Math.min(amount, 64 - there.getAmount());
                    there.setAmount(there.getAmount() + put);
                    amount -= put;
                }
            }
            if (amount > 0) left.put(n, new ItemStack(items[n].getType(), amount));
        }
        return left;
    }
}
