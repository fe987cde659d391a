// Stand-in for the Bukkit API's ItemStack: a material with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import stubserver.StubMeta;

public class ItemStack {
    private final Material type;
    private StubMeta meta = new StubMeta(null);

    public ItemStack(Material type, int amount) {
        this.type = type;
    }

    public ItemStack(Material type, int amount, short damage) {
        this(type, amount);
    }

    public Material getType() {
        return type;
    }

    /** Returns a copy: a change counts only once it is set back. */
    public ItemMeta getItemMeta() {
        return new StubMeta(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = new StubMeta((StubMeta) itemMeta);
        return true;
    }
}
