/*
 * Wraps the plugin's SQL work on the ChatColorData table, which holds one row per player UUID with
 * a colour string and 0/1 Bold and Italic flags. createTable must run before the others; onEnable
 * calls it once the connection is up. createPlayer and permissionCheck both insert a row whose
 * colour comes from config by permission rank: staff first, then donator, then the general
 * default. Both use INSERT IGNORE, so an existing row is never overwritten, and each SQL error is
 * printed and swallowed.
 */
package me.jay.chatcolor.dataStorage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import me.jay.chatcolor.ChatColor;

import org.bukkit.entity.Player;

public class DatabaseQuery {

    private final ChatColor plugin;

    public DatabaseQuery(ChatColor plugin) {
        this.plugin = plugin;
    }

    public void createTable() {
        PreparedStatement ps;
        try {
            // playerUUID is the primary key, which is what lets INSERT IGNORE skip a player who
            // already has a row.
            ps = plugin.DB.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS ChatColorData(playerUUID varchar(100),Color varchar(100),Bold int(1),Italic int(1),PRIMARY KEY (playerUUID))");
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void createPlayer(Player player){
        // Config values are read on every call, so a /ccreload change applies to the next new
        // player.
        final String staffperm = plugin.getConfig().getString("StaffDefaultPermission");
        final String staffdef = plugin.getConfig().getString("StaffDefaultColor");
        final String donperm = plugin.getConfig().getString("DonatorDefaultPermission");
        final String dondef = plugin.getConfig().getString("DonatorDefaultColor");
        final String defdef = plugin.getConfig().getString("DefaultColor");
        try {

            UUID uuid = player.getUniqueId();

            // A player with a row keeps it; only first-time players get the rank default.
            if (exists(uuid)) {
                return;
            }

            PreparedStatement ps2;
            ps2 = plugin.DB.getConnection().prepareStatement("INSERT IGNORE INTO ChatColorData(playerUUID, Color, Bold, Italic) VALUES (?,?,?,?)");
            ps2.setString(1, uuid.toString());
            ps2.setInt(3, 0);
            ps2.setInt(4, 0);
            // A player holding both the staff and donator nodes gets the staff colour.
            if (player.hasPermission(staffperm)) {
                ps2.setString(2, staffdef);
            } else if (player.hasPermission(donperm)){
                ps2.setString(2, dondef);
            } else {
                ps2.setString(2, defdef);
            }
            ps2.executeUpdate();
            ps2.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }



    }
    public void permissionCheck (Player player) {
        try {
            UUID uuid = player.getUniqueId();

            final String staffperm = plugin.getConfig().getString("StaffDefaultPermission");
            final String staffdef = plugin.getConfig().getString("StaffDefaultColor");

            final String donperm = plugin.getConfig().getString("DonatorDefaultPermission");
            final String dondef = plugin.getConfig().getString("DonatorDefaultColor");

            final String defdef = plugin.getConfig().getString("DefaultColor");

            final String ccperm = plugin.getConfig().getString("ColorPermission");


            PreparedStatement ps2;
            ps2 = plugin.DB.getConnection().prepareStatement("INSERT IGNORE INTO ChatColorData(playerUUID, Color, Bold, Italic) VALUES (?,?,?,?)");
            ps2.setString(1, uuid.toString());


            // Players holding ColorPermission get no insert; for others the row is only added if
            // missing.
            if (!player.hasPermission(ccperm)) {
                if (player.hasPermission(staffperm)) {
                    ps2.setString(2, staffdef);
                    ps2.setInt(3, 0);
                    ps2.setInt(4, 0);
                } else if (player.hasPermission(donperm)) {
                    ps2.setString(2, dondef);
                    ps2.setInt(3, 0);
                    ps2.setInt(4, 0);
                } else {
                    ps2.setString(2, defdef);
                    ps2.setInt(3, 0);
                    ps2.setInt(4, 0);
                }
                ps2.executeUpdate();
            }
            // Closed in both cases, whether or not the insert ran.
            ps2.close();
        } catch (SQLException e) {
                e.printStackTrace();
            }
    }

    public boolean exists(UUID uuid){
        try {
            PreparedStatement ps;
            ps = plugin.DB.getConnection().prepareStatement("SELECT * FROM ChatColorData WHERE playerUUID =?");
            ps.setString(1, uuid.toString());
            ResultSet results = ps.executeQuery();

            // Any matching row counts; the statement is closed before either return.
            if (results.next()) {
                ps.close();
                return true;
            }

            ps.close();
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQL error, which is reported as 'no row'.
        return false;
    }
}
