/*
 * Runs the chatcolor command for players. It reads the first argument and then opens a 54-slot
 * colour picker inventory, toggles the Bold or Italic flag, resets a colour to a default based on
 * permissions, sets a named Bukkit colour, or sets a hex colour. Each choice is written to the
 * ChatColorData table through plugin.DB with an UPDATE keyed by the player's UUID string, so a
 * player who has no row is left unchanged. Message templates and permission names are read from
 * the plugin config on every call, and their placeholders are filled in. Each reply passes through
 * colorize for "&#" hex codes and then through Color for ordinary & codes. The color field keeps
 * the last colour set through this executor and is read only to label the GUI's head item.
 */
package me.jay.chatcolor.chatcommand;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A single executor object serves every sender, so the color field below keeps its value between
 * calls and between players.
 */
public class colorchatgui implements CommandExecutor {
    /**
     * Main plugin instance, the only source of the config values and of the database connection
     * used by every subcommand.
     */
    private final me.jay.chatcolor.ChatColor plugin;
    public colorchatgui(me.jay.chatcolor.ChatColor instance){
        plugin = instance;
    }
    /**
     * Last colour chosen by either set subcommand on this instance, starting at WHITE. It is never
     * loaded from the database. It is only written by set and read by the GUI head's name, so the
     * head shows whatever anyone last set, not the viewer's stored colour.
     */
    ChatColor color = ChatColor.WHITE;
    //color command
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        // Every subcommand acts as or on a player, so the console and command blocks are turned away.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Color("&4[ChatColor] &cOnly players can use this command."));
            return true;
        }
        Player player = (Player) sender;

        // The template is fetched before any subcommand is chosen. If the key is missing, the
        // assert fails when assertions are enabled; otherwise the replace call throws
        // NullPointerException, so every subcommand stops here.
        String ColorMessage = plugin.getConfig().getString("ColorSelection");
        assert ColorMessage != null;
        ColorMessage = ColorMessage.replace("%name%", player.getName());

        // These values are read on every invocation whether or not the branch that uses them runs.
        // That means each reply reflects the config as it stands at the moment of the call.
        String staffdefaultperm = plugin.getConfig().getString("StaffDefaultPermission");
        String staffColor = plugin.getConfig().getString("StaffDefaultColor");
        String donatordefaultperm = plugin.getConfig().getString("DonatorDefaultPermission");
        String donatorColor = plugin.getConfig().getString("DonatorDefaultColor");
        String ColorOthersModMessage = plugin.getConfig().getString("ColorOthersSelectionForMod");
        String ResetOthersModMessage = plugin.getConfig().getString("ResetOthersMessageForMod");
        String ColorOthersPlayerMessage = plugin.getConfig().getString("ColorOthersSelection");
        String ResetOthersPlayerMessage = plugin.getConfig().getString("ResetOthersMessage");
        String BoldPermission = plugin.getConfig().getString("BoldPermission");
        String startColour = plugin.getConfig().getString("DefaultColor");
        String BoldToggle = plugin.getConfig().getString("BoldToggle");
        String ItalicPermission = plugin.getConfig().getString("ItalicPermission");
        String ItalicToggle = plugin.getConfig().getString("ItalicToggle");
        String ColorPermission = plugin.getConfig().getString("ColorPermission");
        String ResetPermission = plugin.getConfig().getString("ResetPermission");
        String colorotherperm = plugin.getConfig().getString("ColorOthersPermission");
        String resetotherperm = plugin.getConfig().getString("ResetOthersPermission");
        String GuiOpen = plugin.getConfig().getString("GUIOpenMessage");
        String InvalidArgument = plugin.getConfig().getString("InvalidArgument");
        String NoPermission = plugin.getConfig().getString("NoPermission");
        String GuiTitle = "&9ChatColor GUI";
        String ColorReset = plugin.getConfig().getString("ColorReset");
        String prefix = plugin.getConfig().getString("PrefixValue");
        // Both lists are sent line by line by the help and list branches; an empty list sends
        // nothing.
        List<String> helpmessage = plugin.getConfig().getStringList("HelpMessage");
        List<String> colorlist = plugin.getConfig().getStringList("ColorList");
        // requireNonNull throws NullPointerException when GUIGlassColor is absent, and because
        // this runs before dispatch it stops every subcommand, not only GUI. The value must be a
        // Material constant name.
        Material glasscolor = Material.getMaterial(Objects.requireNonNull(plugin.getConfig().getString("GUIGlassColor")));
        String hexperm = plugin.getConfig().getString("HexColorPermission");


        // The name match ignores case. Any other command routed to this executor falls through to
        // the final return with no reply.
        if (command.getName().equalsIgnoreCase("chatcolor")) {
            // Only 1 to 4 arguments are accepted, which also guarantees that args[0] exists for
            // every branch below. A first word that matches no branch gets no reply at all.
            if (args.length < 1 || args.length > 4) {
                player.sendMessage(Color(prefix + " " + InvalidArgument));
            }
            // GUI Menu
            else if (args[0].equalsIgnoreCase("GUI")) {

                player.sendMessage(Color(prefix + " " + GuiOpen));
                // 54 slots form six rows of nine. The sender is the holder, and the title's &
                // codes are translated so it shows in blue.
                Inventory ColourGUI = Bukkit.createInventory(player, 54, ChatColor.translateAlternateColorCodes('&', GuiTitle));
                //populate our ColourGUI now
                ItemStack filler = new ItemStack(glasscolor, 1);
                ItemStack darkblue = new ItemStack(Material.LAPIS_LAZULI, 1);
                ItemStack darkgreen = new ItemStack(Material.GREEN_DYE, 1);
                ItemStack cyan = new ItemStack(Material.CYAN_DYE, 1);
                ItemStack red = new ItemStack(Material.RED_DYE, 1);
                ItemStack purple = new ItemStack(Material.PURPLE_DYE, 1);
                ItemStack gold = new ItemStack(Material.ORANGE_DYE, 1);
                ItemStack lightgray = new ItemStack(Material.LIGHT_GRAY_DYE, 1);
                ItemStack gray = new ItemStack(Material.GRAY_DYE, 1);
                ItemStack blue = new ItemStack(Material.BLUE_DYE, 1);
                ItemStack black = new ItemStack(Material.BLACK_DYE, 1);
                ItemStack lightgreen = new ItemStack(Material.LIME_DYE, 1);
                ItemStack lightblue = new ItemStack(Material.LIGHT_BLUE_DYE, 1);
                ItemStack rosered = new ItemStack(Material.PINK_DYE, 1);
                ItemStack pink = new ItemStack(Material.MAGENTA_DYE, 1);
                ItemStack yellow = new ItemStack(Material.YELLOW_DYE, 1);
                ItemStack white = new ItemStack(Material.WHITE_DYE, 1);
                ItemStack bold = new ItemStack(Material.DIAMOND, 1);
                ItemStack italic = new ItemStack(Material.EMERALD, 1);
                ItemStack reset = new ItemStack(Material.BARRIER, 1);
                //HEAD
                ItemStack head = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                SkullMeta skullmeta = (SkullMeta) head.getItemMeta();

                skullmeta.setOwningPlayer(player);
                // The colour's string form is its section-sign code, so "THIS." is drawn in the
                // field's colour. For example, after any player runs "set red", the head reads red
                // for everyone until the next set.
                skullmeta.setDisplayName(Color("Color is set to " + color + "THIS."));
                ArrayList<String> skulllore = new ArrayList<>();
                skulllore.add(Color("&7Click here to reset your color."));
                skullmeta.setLore(skulllore);
                head.setItemMeta(skullmeta);
                //ART TO DECORATE
                ItemMeta fillermeta = filler.getItemMeta();
                fillermeta.setDisplayName("");
                filler.setItemMeta(fillermeta);

                // Every dye item follows the same pattern. Its name is written in its own & colour
                // with one grey lore line, and the edited meta is written back with setItemMeta.
                ItemMeta darkbluemeta = darkblue.getItemMeta();
                darkbluemeta.setDisplayName(Color("&1Dark Blue."));
                ArrayList<String> darkbluelore = new ArrayList<>();
                darkbluelore.add(Color("&7Set your chat color to &1this."));
                darkbluemeta.setLore(darkbluelore);
                darkblue.setItemMeta(darkbluemeta);
                ItemMeta darkgreenmeta = darkgreen.getItemMeta();
                darkgreenmeta.setDisplayName(Color("&2Dark Green."));
                ArrayList<String> darkgreenlore = new ArrayList<>();
                darkgreenlore.add(Color("&7Set your chat color to &2this."));
                darkgreenmeta.setLore(darkgreenlore);
                darkgreen.setItemMeta(darkgreenmeta);
                ItemMeta cyanmeta = cyan.getItemMeta();
                cyanmeta.setDisplayName(Color("&3Cyan."));
                ArrayList<String> cyanlore = new ArrayList<>();
                cyanlore.add(Color("&7Set your chat color to &3this."));
                cyanmeta.setLore(cyanlore);
                cyan.setItemMeta(cyanmeta);
                ItemMeta redmeta = red.getItemMeta();
                redmeta.setDisplayName(Color("&4Dark Red."));
                ArrayList<String> redlore = new ArrayList<>();
                redlore.add(Color("&7Set your chat color to &4this."));
                redmeta.setLore(redlore);
                red.setItemMeta(redmeta);
                ItemMeta purplemeta = purple.getItemMeta();
                purplemeta.setDisplayName(Color("&5Purple."));
                ArrayList<String> purplelore = new ArrayList<>();
                purplelore.add(Color("&7Set your chat color to &5this."));
                purplemeta.setLore(purplelore);
                purple.setItemMeta(purplemeta);
                ItemMeta goldmeta = gold.getItemMeta();
                goldmeta.setDisplayName(Color("&6Gold."));
                ArrayList<String> goldlore = new ArrayList<>();
                goldlore.add(Color("&7Set your chat color to &6this."));
                goldmeta.setLore(goldlore);
                gold.setItemMeta(goldmeta);
                ItemMeta lgmeta = lightgray.getItemMeta();
                lgmeta.setDisplayName(Color("&7Light Gray."));
                ArrayList<String> lglore = new ArrayList<>();
                lglore.add(Color("&7Set your chat color to this."));
                lgmeta.setLore(lglore);
                lightgray.setItemMeta(lgmeta);
                ItemMeta graymeta = gray.getItemMeta();
                graymeta.setDisplayName(Color("&8Dark Gray."));
                ArrayList<String> glore = new ArrayList<>();
                glore.add(Color("&7Set your chat color to &8this."));
                graymeta.setLore(glore);
                gray.setItemMeta(graymeta);
                ItemMeta pastelbluemeta = blue.getItemMeta();
                pastelbluemeta.setDisplayName(Color("&9Pastel Blue."));
                ArrayList<String> pblore = new ArrayList<>();
                pblore.add(Color("&7Set your chat color to &9this."));
                pastelbluemeta.setLore(pblore);
                blue.setItemMeta(pastelbluemeta);
                ItemMeta blackmeta = black.getItemMeta();
                blackmeta.setDisplayName(Color("&0Black."));
                ArrayList<String> blacklore = new ArrayList<>();
                blacklore.add(Color("&7Set your chat color to &0this."));
                blackmeta.setLore(blacklore);
                black.setItemMeta(blackmeta);
                ItemMeta lightgreenmeta = lightgreen.getItemMeta();
                lightgreenmeta.setDisplayName(Color("&aLime Green."));
                ArrayList<String> limelore = new ArrayList<>();
                limelore.add(Color("&7Set your chat color to &athis."));
                lightgreenmeta.setLore(limelore);
                lightgreen.setItemMeta(lightgreenmeta);
                ItemMeta lightbluemeta = lightblue.getItemMeta();
                lightbluemeta.setDisplayName(Color("&bLight Blue."));
                ArrayList<String> lightbluelore = new ArrayList<>();
                lightbluelore.add(Color("&7Set your chat color to &bthis."));
                lightbluemeta.setLore(lightbluelore);
                lightblue.setItemMeta(lightbluemeta);
                ItemMeta rosemeta = rosered.getItemMeta();
                rosemeta.setDisplayName(Color("&cRose Red."));
                ArrayList<String> roselore = new ArrayList<>();
                roselore.add(Color("&7Set your chat color to &cthis."));
                rosemeta.setLore(roselore);
                rosered.setItemMeta(rosemeta);
                ItemMeta pinkmeta = pink.getItemMeta();
                pinkmeta.setDisplayName(Color("&dPink."));
                ArrayList<String> pinklore = new ArrayList<>();
                pinklore.add(Color("&7Set your chat color to &dthis."));
                pinkmeta.setLore(pinklore);
                pink.setItemMeta(pinkmeta);
                ItemMeta yellowmeta = yellow.getItemMeta();
                yellowmeta.setDisplayName(Color("&eYellow."));
                ArrayList<String> yellowlore = new ArrayList<>();
                yellowlore.add(Color("&7Set your chat color to &ethis."));
                yellowmeta.setLore(yellowlore);
                yellow.setItemMeta(yellowmeta);
                ItemMeta whitemeta = white.getItemMeta();
                whitemeta.setDisplayName(Color("&fWhite."));
                ArrayList<String> whitelore = new ArrayList<>();
                whitelore.add(Color("&7Set your chat color to &fthis."));
                whitemeta.setLore(whitelore);
                white.setItemMeta(whitemeta);
                //formatting items
                ItemMeta boldmeta = bold.getItemMeta();
                boldmeta.setDisplayName(Color("&f&lBold."));
                ArrayList<String> boldlore = new ArrayList<>();
                boldlore.add(Color("&7Set your chat color to &f&lthis."));
                boldmeta.setLore(boldlore);
                bold.setItemMeta(boldmeta);
                ItemMeta italicmeta = italic.getItemMeta();
                italicmeta.setDisplayName(Color("&f&oItalic."));
                ArrayList<String> italiclore = new ArrayList<>();
                italiclore.add(Color("&7Set your chat color to &f&othis."));
                italicmeta.setLore(italiclore);
                italic.setItemMeta(italicmeta);
                ItemMeta resetmeta = reset.getItemMeta();
                resetmeta.setDisplayName(Color("&rReset your color."));
                ArrayList<String> resetlore = new ArrayList<>();
                resetlore.add(Color("&7Set your chat color to the default colour."));
                resetmeta.setLore(resetlore);
                reset.setItemMeta(resetmeta);
                // Exactly 54 entries, one per slot, filled left to right and top to bottom, so row
                // breaks in this listing are not slot rows. darkblue lands in slot 10, bold in 32,
                // italic in 40, and head in slot 53, the bottom-right corner.
                ItemStack[] menuItems = new ItemStack[]{
                        filler, filler, filler, filler, filler, filler, filler, filler, filler,
                        filler, darkblue, darkgreen, cyan, red, purple, gold, lightgray,
                        filler, filler, gray, blue, black, lightgreen, lightblue, rosered,
                        pink, filler, filler, filler, filler, yellow, white, bold,
                        filler, filler, filler, filler, filler, filler, filler, italic,
                        filler, filler, filler, filler, filler, filler, filler, filler,
                        filler, filler, filler, filler, head
                };
                // setContents places each array element at the slot with the same index.
                ColourGUI.setContents(menuItems);

                player.openInventory(ColourGUI);

            }
            //BOLD
            else if (args[0].equalsIgnoreCase("BOLD")) {
                // The permission node name comes from BoldPermission; without it the sender only
                // gets the NoPermission reply.
                if (player.hasPermission(BoldPermission)) {
                    // Stays 0 when the player has no row or the query fails, so in both cases the
                    // toggle below turns bold on.
                    int Boldresults = 0;
                    try {
                        // Any SQLException from this read is swallowed with no trace, unlike the
                        // italic read, which prints it.
                        PreparedStatement boldps1 = plugin.DB.getConnection().prepareStatement("SELECT Bold FROM ChatColorData WHERE playerUUID =?");
                        boldps1.setString(1, player.getUniqueId().toString());
                        ResultSet boldrs1 = boldps1.executeQuery();
                        if (boldrs1.next()) {
                            Boldresults = boldrs1.getInt("Bold");
                        }
                        boldps1.close();
                    } catch (SQLException ignored) {
                    }
                    // Only an exact 0 counts as off. Any other stored value, such as 1, sends the
                    // toggle to the off branch and writes 0.
                    if (Boldresults == 0) {
                        try {
                            PreparedStatement boldrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Bold=? WHERE playerUUID =?");
                            boldrs1.setInt(1, 1);
                            boldrs1.setString(2, player.getUniqueId().toString());
                            boldrs1.executeUpdate();
                            boldrs1.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        //set our string
                        BoldToggle = plugin.getConfig().getString("BoldToggle").replace("%status%", "on");
                        // This reply is outside the try, so "on" is reported even if the update
                        // above threw.
                        player.sendMessage(Color(colorize(prefix + " " + BoldToggle)));
                    } else {
                        // In the off branch the reply sits inside the try after executeUpdate, so
                        // a failed update sends no message.
                        try {
                            PreparedStatement boldrs2 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Bold=? WHERE playerUUID =?");
                            boldrs2.setInt(1, 0);
                            boldrs2.setString(2, player.getUniqueId().toString());
                            boldrs2.executeUpdate();
                            boldrs2.close();
                            BoldToggle = plugin.getConfig().getString("BoldToggle").replace("%status%", "off");
                            player.sendMessage(Color(colorize(prefix + " " + BoldToggle)));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                }


            } else if (args[0].equalsIgnoreCase("ITALIC")) {
                //check for permission
                if (player.hasPermission(ItalicPermission)) {
                    // Same toggle logic as bold, keyed on the Italic column: 0 or no row or a
                    // failed read turns it on, and anything else turns it off.
                    int Italicresults = 0;
                    try {
                        PreparedStatement italicps1 = plugin.DB.getConnection().prepareStatement("SELECT Italic FROM ChatColorData WHERE playerUUID =?");
                        italicps1.setString(1, player.getUniqueId().toString());
                        ResultSet italicrs1 = italicps1.executeQuery();
                        if (italicrs1.next()) {
                            Italicresults = italicrs1.getInt("Italic");
                        }
                        italicps1.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (Italicresults == 0) {
                        try {
                            PreparedStatement italicrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Italic=? WHERE playerUUID =?");
                            italicrs1.setInt(1, 1);
                            italicrs1.setString(2, player.getUniqueId().toString());
                            italicrs1.executeUpdate();
                            italicrs1.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        ItalicToggle = plugin.getConfig().getString("ItalicToggle").replace("%status%", "on");
                        // As with bold, the "on" reply is sent regardless of whether the update
                        // succeeded.
                        player.sendMessage(Color(colorize(prefix + " " + ItalicToggle)));
                    } else {
                        try {
                            PreparedStatement italicrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Italic=? WHERE playerUUID =?");
                            italicrs1.setInt(1, 0);
                            italicrs1.setString(2, player.getUniqueId().toString());
                            italicrs1.executeUpdate();
                            italicrs1.close();
                            ItalicToggle = plugin.getConfig().getString("ItalicToggle").replace("%status%", "off");
                            player.sendMessage(Color(colorize(prefix + " " + ItalicToggle)));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                }
                //reset our color
            } else if (args[0].equalsIgnoreCase("Reset")) {
                // Exactly two arguments means resetting another player named by args[1]. Every
                // other count, 1, 3 or 4, takes the self-reset branch below.
                if (args.length == 2) {
                    //check perms
                    try {
                        // getPlayer yields null when no online player matches. The first use of
                        // target then throws NullPointerException, which the outer catch turns
                        // into InvalidArgument.
                        Player target = Bukkit.getPlayer(args[1]);
                        // The sender's permission is checked before target is touched, so a sender
                        // without it gets NoPermission even for a name that matches no one.
                        if (player.hasPermission(resetotherperm)) {
                            //check staff or donator
                            if (target.hasPermission(staffdefaultperm)) {

                                try {
                                    PreparedStatement resetrs3 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                                    resetrs3.setString(1, staffColor);
                                    resetrs3.setString(2, target.getUniqueId().toString());
                                    resetrs3.executeUpdate();
                                    resetrs3.close();
                                    // %target% in the sender's message becomes the target's name,
                                    // and %name% in the target's message becomes the sender's
                                    // name. Both are sent only after the update succeeds.
                                    ResetOthersModMessage = ResetOthersModMessage.replace("%target%", target.getName());
                                    ResetOthersPlayerMessage = ResetOthersPlayerMessage.replace("%name%", player.getName());
                                    player.sendMessage(Color(colorize(prefix + " " + ResetOthersModMessage)));
                                    target.sendMessage(Color(colorize(prefix + " " + ResetOthersPlayerMessage)));
                                } catch (ArrayIndexOutOfBoundsException | SQLException | NullPointerException e) {
                                    player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                                }
                            } else if (target.hasPermission(donatordefaultperm)) {
                                try {
                                    PreparedStatement resetrs3 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                                    resetrs3.setString(1, donatorColor);
                                    resetrs3.setString(2, target.getUniqueId().toString());
                                    resetrs3.executeUpdate();
                                    resetrs3.close();
                                    ResetOthersModMessage = ResetOthersModMessage.replace("%target%", target.getName());
                                    ResetOthersPlayerMessage = ResetOthersPlayerMessage.replace("%name%", player.getName());
                                    player.sendMessage(Color(colorize(prefix + " " + ResetOthersModMessage)));
                                    target.sendMessage(Color(colorize(prefix + " " + ResetOthersPlayerMessage)));
                                } catch (ArrayIndexOutOfBoundsException | SQLException | NullPointerException e) {
                                    player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                                }
                            } else {
                                try {
                                    PreparedStatement resetors1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                                    resetors1.setString(1, startColour);
                                    resetors1.setString(2, target.getUniqueId().toString());
                                    resetors1.executeUpdate();
                                    resetors1.close();
                                    ResetOthersModMessage = ResetOthersModMessage.replace("%target%", target.getName());
                                    ResetOthersPlayerMessage = ResetOthersPlayerMessage.replace("%name%", player.getName());
                                    player.sendMessage(Color(colorize(prefix + " " + ResetOthersModMessage)));
                                    target.sendMessage(Color(colorize(prefix + " " + ResetOthersPlayerMessage)));
                                } catch (ArrayIndexOutOfBoundsException | SQLException | NullPointerException e) {
                                    player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                                }
                            }
                        } else {
                            player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                        }
                    } catch (NullPointerException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                        player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                    }
                } else if (player.hasPermission(ResetPermission)) {
                    //Check if staff member or donator
                    if (player.hasPermission(staffdefaultperm)) {
                        try {
                            PreparedStatement resetrs3 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            resetrs3.setString(1, staffColor);
                            resetrs3.setString(2, player.getUniqueId().toString());
                            resetrs3.executeUpdate();
                            resetrs3.close();
                            player.sendMessage(Color(colorize(prefix + " " + ColorReset)));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else if (player.hasPermission(donatordefaultperm)) {
                        try {
                            PreparedStatement resetrs2 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            resetrs2.setString(1, donatorColor);
                            resetrs2.setString(2, player.getUniqueId().toString());
                            resetrs2.executeUpdate();
                            resetrs2.close();
                            player.sendMessage(Color(colorize(prefix + " " + ColorReset)));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            PreparedStatement resetrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            resetrs1.setString(1, startColour);
                            resetrs1.setString(2, player.getUniqueId().toString());
                            resetrs1.executeUpdate();
                            resetrs1.close();
                            player.sendMessage(Color(colorize(prefix + " " + ColorReset)));

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                }
            } else if (args[0].equalsIgnoreCase("help")) {
                // No permission check: anyone who can run the command sees the configured help
                // lines with & and hex codes rendered.
                for (String helpmessage2 : helpmessage) {
                    player.sendMessage(Color(colorize(helpmessage2)));
                }
            } else if (args[0].equalsIgnoreCase("list")) {
                // Also unguarded; it prints the configured ColorList lines as written, not a list
                // built from ChatColor.
                for (String colors : colorlist) {
                    player.sendMessage(Color(colorize(colors)));
                }
            } else if (args[0].equalsIgnoreCase("set")) {
                // Three arguments mean "set <colour> <player>". Two arguments mean the sender sets
                // their own colour, and any other count gets InvalidArgument.
                if (args.length == 3) {
                    // This check has no else branch, so a sender without ColorOthersPermission
                    // gets no reply at all.
                    if (player.hasPermission(colorotherperm)) {
                        try {
                            // A name with no online match leaves target null. The failure comes at
                            // getUniqueId below, before executeUpdate, so nothing is written,
                            // though the color field has already changed by then.
                            Player target = Bukkit.getPlayer(args[2]);
                            String colorChoice = args[1].toUpperCase();
                            // valueOf takes the enum constant name, so "dark_red" becomes
                            // DARK_RED, and an unknown name throws IllegalArgumentException, which
                            // the catch below turns into the invalid-argument message. The field
                            // is overwritten before the update runs.
                            // A format such as BOLD or ITALIC is no colour, and gets the same reply.
                            if (!ChatColor.valueOf(colorChoice).isColor()) {
                                throw new IllegalArgumentException(colorChoice);
                            }
                            color = ChatColor.valueOf(colorChoice);
                            PreparedStatement colorotherrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            // A ChatColor's string form is its section-sign code, so "set red
                            // Steve" stores the code for RED, not the word. The hex branch instead
                            // stores the raw "&#" text.
                            colorotherrs1.setString(1, String.valueOf(color));
                            colorotherrs1.setString(2, target.getUniqueId().toString());
                            colorotherrs1.executeUpdate();
                            colorotherrs1.close();
                            // %colorname% receives the upper-cased argument, for example
                            // "dark_red" becomes "DARK_RED". %color% receives the code itself, so
                            // text after it is drawn in that colour.
                            ColorOthersPlayerMessage = ColorOthersPlayerMessage.replace("%colorname%", colorChoice);
                            // valueOf on the same upper-cased name cannot fail here, since it was
                            // already parsed above.
                            ColorOthersModMessage = ColorOthersModMessage.replace("%color%",  "" + ChatColor.valueOf(colorChoice));
                            ColorOthersModMessage = ColorOthersModMessage.replace("%target%", target.getName());
                            ColorOthersModMessage = ColorOthersModMessage.replace("%colorname%", colorChoice);
                            ColorOthersPlayerMessage = ColorOthersPlayerMessage.replace("%color%",  "" + ChatColor.valueOf(colorChoice));
                            ColorOthersPlayerMessage = ColorOthersPlayerMessage.replace("%name%", player.getName());
                            // The sender gets the mod-side message naming the target, and the
                            // target gets the player-side message naming the sender.
                            player.sendMessage(Color(colorize(prefix + " " + ColorOthersModMessage)));
                            target.sendMessage(Color(colorize(prefix + " " + ColorOthersPlayerMessage)));
                        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | NullPointerException | SQLException e) {

                            player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                        }
                    }
                } else if (args.length == 2) {
                    if (player.hasPermission(ColorPermission)) {
                        try {
                            // Upper-casing lets any case be used, for example "gold" becomes
                            // "GOLD", which names the GOLD constant.
                            String colorChoice = args[1].toUpperCase();
                            // A format such as BOLD or ITALIC is no colour, and gets the same reply.
                            if (!ChatColor.valueOf(colorChoice).isColor()) {
                                throw new IllegalArgumentException(colorChoice);
                            }
                            // As in the other-player branch, the shared field changes before the
                            // database write, so a failed update still changes the GUI head's
                            // label.
                            color = ChatColor.valueOf(colorChoice);
                            PreparedStatement colorrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            colorrs1.setString(1, String.valueOf(color));
                            colorrs1.setString(2, player.getUniqueId().toString());
                            colorrs1.executeUpdate();
                            colorrs1.close();
                            ColorMessage = ColorMessage.replace("%colorname%", colorChoice);
                            ColorMessage = ColorMessage.replace("%color%", "" + ChatColor.valueOf(colorChoice));
                            player.sendMessage(Color(colorize(prefix + " " + ColorMessage)));

                        }catch (IllegalArgumentException | SQLException e){
                            player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                        }
                    } else {
                        player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                    }
                } else {
                    player.sendMessage(Color(colorize(prefix + " " + InvalidArgument)));
                }

            }else if(args[0].equalsIgnoreCase("hex")) {
                // The permission name comes from HexColorPermission and is checked before the
                // argument is read.
                if (player.hasPermission(hexperm)) {

                    try {
                        // Group 1 of HEX_PATTERN is "#" plus the six characters passed to
                        // ChatColor.of.
                        String hexChoice = args[1];
                        // The whole argument must be "&#" followed by six word characters. For
                        // example, "&#FF8800" passes, while "FF8800" or "#FF8800" fail the match.
                        if (hexChoice.matches(HEX_PATTERN.pattern())) {

                            final Matcher matcher = HEX_PATTERN.matcher(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', hexChoice));
                            StringBuffer buffer = new StringBuffer();
                            // ChatColor.of runs on the captured "#FF8800" before the database
                            // write. If it throws IllegalArgumentException for that text, the
                            // catch replies and nothing is stored.
                            while (matcher.find()) {
                                matcher.appendReplacement(buffer, net.md_5.bungee.api.ChatColor.of(matcher.group(1)).toString());
                            }
                            PreparedStatement hexrs1 = plugin.DB.getConnection().prepareStatement("UPDATE ChatColorData SET Color=? WHERE playerUUID =?");
                            // The raw argument, "&#" included, is what gets stored, so later
                            // rendering through colorize turns it back into the hex colour.
                            hexrs1.setString(1, hexChoice);
                            hexrs1.setString(2, player.getUniqueId().toString());
                            hexrs1.executeUpdate();
                            hexrs1.close();
                            ColorMessage = ColorMessage.replace("%colorname%", hexChoice);
                            // Both placeholders receive the raw "&#FF8800" text. After colorize,
                            // %color% renders as the colour itself and %colorname% also shows as a
                            // colour change rather than readable text.
                            ColorMessage = ColorMessage.replace("%color%", hexChoice);
                            player.sendMessage(Color(colorize(prefix + " " + ColorMessage)));

                        } else {
                            // Unlike the other replies, both hex error replies are sent without
                            // the prefix.
                            player.sendMessage(Color(colorize(InvalidArgument)));
                        }
                    }catch (ArrayIndexOutOfBoundsException | SQLException | NullPointerException | IllegalArgumentException e){
                        player.sendMessage(Color(colorize(InvalidArgument)));
                    }
                }else{
                    player.sendMessage(Color(colorize(prefix + " " + NoPermission)));
                }
            }
        }
        // Always true, so Bukkit never adds the command's usage text, even when no branch replied.
        return true;


    }

    /**
     * Translates & codes into section-sign codes with Bukkit's ChatColor, for example "&4Hi"
     * becomes "§4Hi". It runs after colorize on every reply.
     */
    private String Color(String s) {
        s = ChatColor.translateAlternateColorCodes('&', s);
        return s;
    }

    /**
     * Group 1 captures "#" plus exactly six word characters (letters, digits or underscore) that
     * follow an "&". For example, "&#FF8800" yields "#FF8800".
     */
    private final static Pattern HEX_PATTERN = Pattern.compile("&(#\\w{6})");

    /**
     * Renders both ordinary & codes and "&#" hex codes. For example, "&7Hi &#FF8800there" becomes
     * grey "Hi " followed by "there" in that hex colour.
     */
    public static String colorize(final String message) {
        // Translation happens first. "#" is not one of the letters or digits it accepts after "&",
        // so "&#" survives to be found by HEX_PATTERN.
        final Matcher matcher = HEX_PATTERN.matcher(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', message));
        final StringBuffer buffer = new StringBuffer();

        // Each match, "&" included, is replaced by the hex colour's string form. Text between
        // matches is copied into the buffer unchanged.
        while (matcher.find())
            matcher.appendReplacement(buffer, net.md_5.bungee.api.ChatColor.of(matcher.group(1)).toString());

        // appendTail adds whatever follows the last match. With no matches, the result is simply
        // the &-translated message.
        return matcher.appendTail(buffer).toString();
    }


}
