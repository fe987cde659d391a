// Stand-in for the Minecraft server's inventory, which is also the view a player has open.
package stubserver;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StubInventory implements Inventory, InventoryView {
    final ItemStack[] contents;
    private final String title;

    StubInventory(int size, String title) {
        contents = new ItemStack[size];
        this.title = title;
    }

    public void setContents(ItemStack[] items) {
        System.arraycopy(items, 0, contents, 0, items.length);
    }

    public String getTitle() {
        return title;
    }
}
