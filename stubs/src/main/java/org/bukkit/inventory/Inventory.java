// Stand-in for the Bukkit API's Inventory; stubserver.StubInventory holds the items.
package org.bukkit.inventory;

public interface Inventory {
    void setContents(ItemStack[] items);
}
