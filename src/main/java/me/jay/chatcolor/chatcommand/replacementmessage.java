/*
 * Rewrites each chat message with the sender's stored style. It reads the player's Color, Italic
 * and Bold columns in three separate queries, puts the colour and any &o or &l codes before the
 * text, and turns '&' and '&#RRGGBB' codes into real formatting. It runs at HIGHEST priority,
 * after lower-priority listeners, so its message replaces theirs.
 */
package me.jay.chatcolor.chatcommand;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jay.chatcolor.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class replacementmessage implements Listener {

    private final ChatColor plugin;
    public replacementmessage(ChatColor instance) {
        plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(final AsyncPlayerChatEvent e) throws SQLException, ClassNotFoundException {
        // This event usually fires on an async chat thread, so these queries then run off the main
        // server thread.
        plugin.DB.connect();
        PreparedStatement colorps1 = plugin.DB.getConnection().prepareStatement("SELECT Color FROM ChatColorData WHERE playerUUID =?");
        colorps1.setString(1, e.getPlayer().getUniqueId().toString());
        ResultSet colorrs1 = colorps1.executeQuery();
        // Stays null, and the flags stay 0, when the player has no row.
        String Colorresults = null;
        if (colorrs1.next()) {
            Colorresults = colorrs1.getString("Color");

        }
        colorps1.close();

        String message = e.getMessage();

        PreparedStatement italicps1 = plugin.DB.getConnection().prepareStatement("SELECT Italic FROM ChatColorData WHERE playerUUID =?");
        italicps1.setString(1, e.getPlayer().getUniqueId().toString());
        ResultSet italicrs1 = italicps1.executeQuery();
        int Italicresults = 0;
        if (italicrs1.next()) {
            Italicresults = italicrs1.getInt("Italic");

        }
        italicps1.close();

        PreparedStatement boldps1 = plugin.DB.getConnection().prepareStatement("SELECT Bold FROM ChatColorData WHERE playerUUID =?");
        boldps1.setString(1, e.getPlayer().getUniqueId().toString());
        ResultSet boldrs1 = boldps1.executeQuery();
        int Boldresults = 0;
        if (boldrs1.next()) {
            Boldresults = boldrs1.getInt("Bold");

        }
        boldps1.close();

        // Style codes go after the colour because a colour code clears earlier bold or italic,
        // e.g. "&a&o&lhi" shows green bold italic.
        if (Italicresults == 1 && Boldresults == 1) {
            e.setMessage(Color(colorize(Colorresults + "&o&l" + message)));
        } else if (Italicresults == 1 && Boldresults == 0) {
            e.setMessage(Color(colorize(Colorresults + "&o" + message)));
        } else if (Italicresults == 0 && Boldresults == 1) {
            e.setMessage(Color(colorize(Colorresults + "&l" + message)));
        } else {
            e.setMessage(Color(colorize(Colorresults + message)));
        }

    }

    /**
     * Returns its input unchanged; all translation happens in colorize.
     */
    private String Color(String s) {
        return s;
    }


    /**
     * Matches "&#" followed by six hex digits, e.g. "&#FF8800". Group 1 keeps the '#'.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("&(#[0-9a-fA-F]{6})");
    public static String colorize(String message) {
        // Plain '&' codes are translated first; '#' is not a colour code character, so "&#FF8800"
        // survives to be matched here.
        Matcher matcher = HEX_PATTERN.matcher(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', message));
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Each match becomes the string form of the hex ChatColor for group 1, e.g. "#FF8800".
            matcher.appendReplacement(buffer, net.md_5.bungee.api.ChatColor.of(matcher.group(1)).toString());
        }
        return matcher.appendTail(buffer).toString();
    }//Hexadecimal code support
}
