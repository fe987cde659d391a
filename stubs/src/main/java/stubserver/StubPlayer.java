// Stand-in for the Minecraft server's online player: what it is sent is printed on the console.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StubPlayer implements Player {
    private final StubServer server;
    private final String name;
    private final Set<String> permissions;
    private StubInventory open;

    StubPlayer(StubServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    /** The same name always gives the same UUID, so a player's data outlives a restart. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    /**
     * Only the exact names listed at join count; a server would also grant plugin.yml defaults and
     * operator rights.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        server.out.println("[to " + name + "] " + message);
    }

    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    /**
     * No InventoryOpenEvent is fired, and an inventory already open is replaced with no close
     * event, unlike a server.
     */
    public InventoryView openInventory(Inventory inventory) {
        open = (StubInventory) inventory;
        server.out.println(name + " opened " + open.getTitle());
        for (int slot = 0; slot < open.contents.length; slot++) {
            ItemStack item = open.contents[slot];
            server.out.println(slot + " " + (item == null ? "empty" : item.getType() + " " + item.getItemMeta().getDisplayName()));
        }
        return open;
    }

    public void closeInventory() {
        if (open != null) {
            server.out.println(name + " closed " + open.getTitle());
            open = null;
        }
    }

    void click(int slot) {
        if (open == null) {
            server.out.println(name + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(this, open, slot);
        server.callEvent(event);
        server.out.println("click on slot " + slot + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }
}
