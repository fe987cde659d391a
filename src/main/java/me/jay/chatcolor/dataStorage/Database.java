/*
 * Opens and keeps one JDBC connection to MySQL from the DatabaseHost, DatabasePort, DatabaseName,
 * DatabaseUser and DatabasePassword entries of the plug-in's config, which are read once when a
 * Database is built. Callers run connect before using getConnection, which returns null until
 * then, and call disconnect when done.
 */
package me.jay.chatcolor.dataStorage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.jay.chatcolor.ChatColor;

import org.bukkit.plugin.Plugin;

/**
 * Holds the plug-in's one connection to the MySQL database named in config.yml.
 */
public class Database {
    /**
     * These initializers run when a Database is constructed, so a later config reload leaves the
     * values as they were.
     */
    Plugin plugin = ChatColor.getPlugin(ChatColor.class);
    String host = plugin.getConfig().getString("DatabaseHost");
    String port = plugin.getConfig().getString("DatabasePort");
    String database = plugin.getConfig().getString("DatabaseName");
    String username = plugin.getConfig().getString("DatabaseUser");
    String password = plugin.getConfig().getString("DatabasePassword");

    private Connection connection;

    /**
     * Tests only for a reference, so it stays true after disconnect closes the connection, and
     * connect then opens no new one.
     */
    public boolean isConnected() {
        return connection != null;
    }

    /**
     * Opens the connection only when there is none yet.
     */
    public void connect() throws ClassNotFoundException, SQLException {
        if (!isConnected()) {
            Class.forName("com.mysql.cj.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
        }
    }

    public void disconnect() {
        if (isConnected()) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
