/*
 * Handles clicks in the colour menu. When the open view's title equals the translated GuiTitle,
 * the click is cancelled so items can't be taken, and the clicked raw slot is turned into a /color
 * command that the player runs. Slots with no mapping close the menu one tick later instead.
 */
package me.jay.chatcolor.chatcommand;

import me.jay.chatcolor.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;

public class guicommands implements Listener {
    /**
     * Resolved when the listener is built, which happens in onEnable, and used to schedule the
     * close task.
     */
    Plugin plugin = ChatColor.getPlugin(ChatColor.class);
    String prefix = plugin.getConfig().getString("PrefixValue");
    /**
     * Compared after '&' translation, so a menu is recognised only if it was opened with the same
     * translated title.
     */
    String GuiTitle = "&9ChatColor GUI";


    @EventHandler
    public void playerclick(InventoryClickEvent e) {

        Player player = (Player)e.getWhoClicked();


        if (e.getView().getTitle().equalsIgnoreCase(Color(GuiTitle))) {
            e.setCancelled(true);

            // Raw slots count the top inventory first, then the player's own; each slot listed
            // below maps to one /color subcommand.
            int slot = e.getRawSlot();
            if (slot == 10){
                // performCommand runs the text as a command sent by the player, without the
                // leading slash.
                player.performCommand("color set DARK_BLUE");
            } else if (slot == 11){
                player.performCommand("color set DARK_GREEN");
            } else if (slot == 12){
                player.performCommand("color set DARK_AQUA");
            } else if (slot == 13){
                player.performCommand("color set DARK_RED");
            } else if (slot == 14){
                player.performCommand("color set DARK_PURPLE");
            } else if (slot == 15){
                player.performCommand("color set GOLD");
            } else if (slot == 16){
                player.performCommand("color set GRAY");
            } else if (slot == 19){
                player.performCommand("color set DARK_GRAY");
            } else if (slot == 20){
                player.performCommand("color set BLUE");
            } else if (slot == 21){
                player.performCommand("color set BLACK");
            } else if (slot == 22){
                player.performCommand("color set GREEN");
            } else if (slot == 23){
                player.performCommand("color set AQUA");
            } else if (slot == 24){
                player.performCommand("color set RED");
            } else if (slot == 25){
                player.performCommand("color set LIGHT_PURPLE");
            } else if (slot == 30){
                player.performCommand("color set YELLOW");
            } else if (slot == 31){
                player.performCommand("color set WHITE");
            } else if (slot == 32){
                // Slots 32 and 40 send the style subcommands rather than 'set', and 53 sends
                // reset.
                player.performCommand("color BOLD");
            } else if (slot == 40){
                player.performCommand("color ITALIC");
            } else if (slot == 53){
                player.performCommand("color reset");
            } else {
                // The inventory may not be closed inside its own click event, so it closes on the next tick.
                Bukkit.getScheduler().runTask(plugin, player::closeInventory);
            }
        }

    }//Determines what clicking on the gui does

    /**
     * Same '&' translation as in the main class, used here only for the title check.
     */
    private String Color(String s) {
        s = org.bukkit.ChatColor.translateAlternateColorCodes('&', s);
        return s;
    }
}
