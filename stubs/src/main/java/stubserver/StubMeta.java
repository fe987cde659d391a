// Stand-in for the Minecraft server's item meta, skulls included.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Every item's meta here is a SkullMeta, unlike a server, where only skull items have one.
 */
public class StubMeta implements SkullMeta {
    private String displayName = "";
    private List<String> lore = new ArrayList<>();
    private OfflinePlayer owner;

    public StubMeta(StubMeta from) {
        if (from != null) {
            displayName = from.displayName;
            lore = new ArrayList<>(from.lore);
            owner = from.owner;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = new ArrayList<>(lore);
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }
}
