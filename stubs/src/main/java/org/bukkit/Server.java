// Stand-in for the Bukkit API's Server; stubserver.StubServer is the server itself.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server declares many more methods and also extends PluginMessageRecipient; this stub
 * keeps six.
 */
public interface Server {
    Logger getLogger();

    Player getPlayer(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);

    BukkitScheduler getScheduler();
}
