/*
 * Starts and stops the plugin. On enable it opens the database, creates the table, and registers
 * the chat command executor, the reload command and the chat, menu and join listeners, then writes
 * the bundled config if none exists. DB and DBQ are public fields that the chat listener and
 * DatabaseQuery read through this instance, so they must be set before any listener runs.
 */
package me.jay.chatcolor;

import java.sql.SQLException;

import me.jay.chatcolor.chatcommand.colorchatgui;
import me.jay.chatcolor.chatcommand.guicommands;
import me.jay.chatcolor.chatcommand.replacementmessage;
import me.jay.chatcolor.dataStorage.Database;
import me.jay.chatcolor.dataStorage.DatabaseQuery;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatColor extends JavaPlugin implements Listener {

    public Database DB;
    public DatabaseQuery DBQ;

    public void onEnable() {
        DB = new Database();
        DBQ = new DatabaseQuery(this);

        //Connect to Database
        try {DB.connect();} catch (ClassNotFoundException | SQLException e) {e.printStackTrace();}

        // The table is created and this class is registered as a listener only with a live
        // connection, so onJoin never fires after a failed connect.
        if (DB.isConnected()){
            Bukkit.getLogger().info("[ChatColor] Database is Connected.");
            DBQ.createTable();
            getServer().getPluginManager().registerEvents(this, this);
        }
        Bukkit.getLogger().info(Color("&f############################"));
        Bukkit.getLogger().info(Color("&f### &9&m -----      &m ----- &f  ###"));
        Bukkit.getLogger().info(Color("### &9|           |      &f  ###"));
        Bukkit.getLogger().info(Color("###&9 |           |      &f  ###"));
        Bukkit.getLogger().info(Color("###&9 &m -----      &m ----- &f  ###"));
        Bukkit.getLogger().info(Color("&f############################"));
        Bukkit.getLogger().info(Color("&d&oChatColor Plugin Activated"));
        Bukkit.getLogger().info(Color("&d&oCreated By Sam/Riverwind"));
        Bukkit.getLogger().info(Color("&f############################"));

        // Commands are bound whether or not the database connected.
        getCommand("chatcolor").setExecutor(new colorchatgui(this));
        getCommand("ccreload").setExecutor(this);
        getServer().getPluginManager().registerEvents(new replacementmessage(this), this);
        getServer().getPluginManager().registerEvents(new guicommands(), this);


        getConfig().options().copyDefaults();
        // Writes the bundled config.yml to the data folder only when no file is there yet.
        saveDefaultConfig();


    }//Plugin startup logic

    public void onDisable() {
        DB.disconnect();
    }

    /**
     * Turns '&' codes into section-sign codes, e.g. "&4x" becomes "§4x".
     */
    private String Color(String s) {
        s = org.bukkit.ChatColor.translateAlternateColorCodes('&', s);
        return s;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders and players without the AdminPermission node get no reply; always
        // returning true keeps Bukkit's usage text from being shown.
        String reloadperm = getConfig().getString("AdminPermission");
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (command.getName().equalsIgnoreCase("ccreload")) {
                if (player.hasPermission(reloadperm)) {
                    this.reloadConfig();
                    player.sendMessage(Color("&4[ChatColor] &cPlugin reloaded!"));
                }
            }
        }
        return true;
    }//Reload Command

    @EventHandler
    public void onJoin (PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // Adds a row with the rank default colour unless the player already has one.
        DBQ.createPlayer(player);
    }//Create Database Entry
}
