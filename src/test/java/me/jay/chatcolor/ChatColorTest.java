/*
 * Drives the plug-in end to end through a fresh StubServer per test, whose printed output goes
 * into out. Tests feed console lines through console(), which returns only what that batch
 * printed. They then check that text, and the player's stored row read back by row() over the
 * plug-in's own connection. openStatements checks that the plug-in's queries leave no statement
 * open, and stop shuts the server after each test.
 */
package me.jay.chatcolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.mysql.cj.jdbc.JdbcConnection;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubserver.StubServer;

/**
 * Each test starts the plug-in in the stand-in server, with the config.yml of the jar and an
 * empty ChatColorData table in the MariaDB that config.yml names, and plays console lines.
 */
class ChatColorTest {
    /**
     * The prefix the plug-in puts before its replies to players; the reload reply and the help
     * lines in the tests below go out without it.
     */
    private static final String PREFIX = "§9[ChatColor] ";
    /**
     * Holds everything the server prints, log lines included; console() clears it, so at the start
     * of a test it holds only the start-up output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The copy saveDefaultConfig writes, because the server keeps each plug-in's data under
     * plugins/NAME in its root folder.
     */
    private final Path dataConfig = Path.of("target/server/plugins/ChatColor/config.yml");
    private StubServer server;
    private ChatColor plugin;

    @BeforeEach
    void start() throws Exception {
        // Dropping the table, not only its rows, makes the plug-in's start-up create it again,
        // which the first test checks.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/chatcolor", "root", "")) {
            connection.createStatement().execute("DROP TABLE IF EXISTS ChatColorData");
        }
        // Removing the saved copy makes the plug-in write a fresh one, undoing the edit that
        // reloadReadsTheEditedConfig makes.
        Files.deleteIfExists(dataConfig);
        // The constructor also installs this server behind Bukkit's static calls, which row()
        // relies on to find players.
        server = new StubServer(new File("target/server"), new PrintStream(out, true, StandardCharsets.UTF_8));
        // load enables the plug-in at once, so its activation log line is already in out when a
        // test begins.
        plugin = (ChatColor) server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Types the lines on the server's console and returns what it printed. */
    private String console(String... lines) {
        // Clearing first means the result holds only what these lines printed, including tasks
        // they scheduled, since handle runs those at the end of each line.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The player's row as "Color Bold Italic", or null. */
    private String row(String name) throws SQLException {
        // Goes through the plug-in's own connection, and Bukkit.getPlayer finds the name only
        // after a join line for it.
        try (PreparedStatement ps = plugin.DB.getConnection().prepareStatement("SELECT Color, Bold, Italic FROM ChatColorData WHERE playerUUID = ?")) {
            ps.setString(1, Bukkit.getPlayer(name).getUniqueId().toString());
            ResultSet results = ps.executeQuery();
            // Bold and Italic print as integers, so a red bold row reads "§c 1 0".
            return results.next() ? results.getString(1) + " " + results.getInt(2) + " " + results.getInt(3) : null;
        }
    }

    /** The statements still open on the plug-in's connection. */
    private int openStatements() throws SQLException {
        // unwrap reaches the Connector/J connection, whose count of active statements the tests
        // expect to be 0 after the plug-in's work.
        return plugin.DB.getConnection().unwrap(JdbcConnection.class).getActiveStatementCount();
    }

    @Test
    void startCreatesTheTableLogsSavesConfigAndStopCloses() throws Exception {
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[INFO] §d§oChatColor Plugin Activated\n"));
        assertTrue(Files.exists(dataConfig));
        assertTrue(plugin.DB.getConnection().createStatement().executeQuery("SHOW TABLES LIKE 'ChatColorData'").next());
        // stop runs onDisable, which has to close the shared connection for isClosed to report
        // true.
        server.stop();
        assertTrue(plugin.DB.getConnection().isClosed());
    }

    @Test
    void joinGivesTheDefaultColourOfTheRankAndKeepsAKnownRow() throws Exception {
        // Staff holds both rank permissions yet gets "&c", so the staff rank wins over donator; a
        // player with neither gets "&f".
        console("join Staff chatcolor.staff chatcolor.donator", "join Donator chatcolor.donator", "join Sam chatcolor.color");
        assertEquals("&c 0 0", row("Staff"));
        assertEquals("&6 0 0", row("Donator"));
        assertEquals("&f 0 0", row("Sam"));
        // The second join keeps the "§c" that set stored instead of writing the "&f" default
        // again.
        console("cmd Sam color set red", "join Sam");
        assertEquals("§c 0 0", row("Sam"));
    }

    @Test
    void chatStartsWithTheStoredColourItalicAndBold() throws Exception {
        // The stored colour comes first, then italic, then bold: red "§c", "§o", "§l", then the
        // text.
        String said = console("join Sam chatcolor.color chatcolor.bold chatcolor.italic", "cmd Sam color set red",
                "cmd Sam color bold", "cmd Sam color italic", "chat Sam hello");
        assertTrue(said.endsWith("\n<Sam> §c§o§lhello\n"));
        // Chat reads the row, and the statements used for that must be closed afterwards.
        assertEquals(0, openStatements());
    }

    @Test
    void guiOpensTheColourMenu() {
        // Sam has no permission at all, so opening the menu needs none.
        String said = console("join Sam", "cmd Sam chatcolor gui");
        assertTrue(said.contains("[to Sam] " + PREFIX + "§7Opening the colour menu.\nSam opened §9ChatColor GUI\n"));
        // StubPlayer prints one "slot item name" line for each of the 54 slots, empty ones
        // included.
        assertEquals(54, said.lines().filter(line -> line.matches("\\d+ .*")).count());
        assertTrue(said.contains("\n10 LAPIS_LAZULI §1Dark Blue.\n"));
        assertTrue(said.contains("\n53 LEGACY_SKULL_ITEM Color is set to §fTHIS.\n"));
    }

    @Test
    void menuClicksRunColourCommandsAndAreCancelled() throws Exception {
        console("join Sam chatcolor.color chatcolor.bold chatcolor.italic chatcolor.reset", "cmd Sam color set red", "cmd Sam color gui");
        // The i-th click must store the i-th character of "1234567890abcdef", so slot 10 gives §1
        // and slot 31, the sixteenth, gives §f.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 30, 31};
        for (int i = 0; i < slots.length; i++) {
            assertTrue(console("click Sam " + slots[i]).endsWith("click on slot " + slots[i] + " cancelled\n"));
            assertEquals("§" + "1234567890abcdef".charAt(i) + " 0 0", row("Sam"));
        }
        // Together these three clicks leave "&f" with bold and italic both on.
        console("click Sam 32", "click Sam 40", "click Sam 53");
        assertEquals("&f 1 1", row("Sam"));
        // The close line follows the click result, so the menu is closed by a task scheduled for
        // the end of the line, not inside the click handler.
        assertEquals("click on slot 0 cancelled\nSam closed §9ChatColor GUI\n", console("click Sam 0"));
    }

    @Test
    void setStoresTheColourCode() throws Exception {
        String said = console("join Sam chatcolor.color", "cmd Sam color set dark_red");
        // The reply upper-cases the colour name and the row stores the "§" code, here §4 for
        // dark_red.
        assertTrue(said.contains("[to Sam] " + PREFIX + "§7Sam, your chat colour is now §4DARK_RED§7.\n"));
        assertEquals("§4 0 0", row("Sam"));
    }

    @Test
    void setForAnotherPlayerStoresTheirColourAndTellsBoth() throws Exception {
        // Mod holds only the permission for others and Sam none, and it is Sam's row that changes.
        String said = console("join Mod chatcolor.color.others", "join Sam", "cmd Mod color set gold Sam");
        assertTrue(said.contains("[to Mod] " + PREFIX + "§7You set the chat colour of Sam to §6GOLD§7.\n"));
        assertTrue(said.contains("[to Sam] " + PREFIX + "§7Mod set your chat colour to §6GOLD§7.\n"));
        assertEquals("§6 0 0", row("Sam"));
    }

    @Test
    void hexStoresTheValueAndColoursChat() throws Exception {
        // The value needs "&#" and six digits; chat expands it into §x followed by each digit with
        // its own §, while the row keeps the "&#FF8800" text.
        String said = console("join Sam chatcolor.hex", "cmd Sam color hex &#FF8800", "chat Sam hi");
        assertTrue(said.startsWith("[to Sam] " + PREFIX + "§7Sam, your chat colour is now "));
        assertTrue(said.endsWith("\n<Sam> §x§F§F§8§8§0§0hi\n"));
        assertEquals("&#FF8800 0 0", row("Sam"));
    }

    @Test
    void boldTogglesOnAndOff() throws Exception {
        assertTrue(console("join Sam chatcolor.bold", "cmd Sam color bold").contains("[to Sam] " + PREFIX + "§7Bold is now on.\n"));
        assertEquals("&f 1 0", row("Sam"));
        // "BOLD" works like "bold", so the sub-command is matched ignoring case.
        assertTrue(console("cmd Sam color BOLD").contains("[to Sam] " + PREFIX + "§7Bold is now off.\n"));
        assertEquals("&f 0 0", row("Sam"));
    }

    @Test
    void italicTogglesOnAndOff() throws Exception {
        assertTrue(console("join Sam chatcolor.italic", "cmd Sam color italic").contains("[to Sam] " + PREFIX + "§7Italic is now on.\n"));
        assertEquals("&f 0 1", row("Sam"));
        assertTrue(console("cmd Sam color ITALIC").contains("[to Sam] " + PREFIX + "§7Italic is now off.\n"));
        assertEquals("&f 0 0", row("Sam"));
    }

    @Test
    void resetGoesBackToTheDefaultOfTheRank() throws Exception {
        // Each entry is a name plus its rank permission; every player also gets the color and
        // reset permissions so that both commands go through.
        for (String player : new String[] {"Staff chatcolor.staff", "Donator chatcolor.donator", "Sam"}) {
            String name = player.split(" ")[0];
            String said = console("join " + player + " chatcolor.color chatcolor.reset", "cmd " + name + " color set blue", "cmd " + name + " color reset");
            assertTrue(said.endsWith("[to " + name + "] " + PREFIX + "§7Your chat colour is back to the default.\n"));
        }
        // Reset restores each rank's default, "&c", "&6" or "&f", and not the blue set just before
        // it.
        assertEquals("&c 0 0", row("Staff"));
        assertEquals("&6 0 0", row("Donator"));
        assertEquals("&f 0 0", row("Sam"));
        assertEquals(0, openStatements());
    }

    @Test
    void resetForAnotherPlayerUsesTheirRankAndTellsBoth() throws Exception {
        // Sam's donator rank decides the restored "&6"; Mod's own permissions do not.
        String said = console("join Mod chatcolor.reset.others", "join Sam chatcolor.donator chatcolor.color", "cmd Sam color set blue", "cmd Mod color reset Sam");
        assertTrue(said.contains("[to Mod] " + PREFIX + "§7You reset the chat colour of Sam.\n"));
        assertTrue(said.contains("[to Sam] " + PREFIX + "§7Mod reset your chat colour.\n"));
        assertEquals("&6 0 0", row("Sam"));
    }

    @Test
    void helpSendsTheHelpLines() {
        String said = console("join Sam", "cmd Sam color help");
        // All eight lines come from help, so the join line prints nothing.
        assertEquals(8, said.lines().count());
        assertTrue(said.startsWith("[to Sam] §9/color gui §7- open the colour menu\n"));
    }

    @Test
    void listSendsTheColourNames() {
        String said = console("join Sam", "cmd Sam color list");
        // One line per colour, 16 in all.
        assertEquals(16, said.lines().count());
        assertTrue(said.contains("[to Sam] §cRED\n"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        // Edits the saved config.yml on disk; the plug-in sees the new text only after ccreload.
        Files.writeString(dataConfig, Files.readString(dataConfig).replace("You do not have permission to do that.", "Not for you."));
        String said = console("join Admin chatcolor.admin", "cmd Admin color set red", "cmd Admin ccreload", "cmd Admin color set red");
        // Admin lacks chatcolor.color, so the first set is refused with the old text and the
        // second, after the reload, with the edited one.
        assertTrue(said.contains("§cYou do not have permission to do that.\n[to Admin] §4[ChatColor] §cPlugin reloaded!\n"));
        assertTrue(said.endsWith("[to Admin] " + PREFIX + "§cNot for you.\n"));
    }

    @Test
    void permissionCheckAddsADefaultRowByRankAndKeepsARow() throws Exception {
        console("join Staff chatcolor.staff chatcolor.bold");
        // Removing the rows leaves Staff without one, which permissionCheck then has to re-create
        // from the staff rank.
        plugin.DB.getConnection().createStatement().executeUpdate("DELETE FROM ChatColorData");
        plugin.DBQ.permissionCheck(Bukkit.getPlayer("Staff"));
        assertEquals("&c 0 0", row("Staff"));
        console("cmd Staff color bold");
        // A second check keeps the existing row, so the bold turned on in between survives.
        plugin.DBQ.permissionCheck(Bukkit.getPlayer("Staff"));
        assertEquals("&c 1 0", row("Staff"));
    }

    @Test
    void wrongInputAnswersInvalidArgumentOrNoPermissionOrNothing() throws Exception {
        console("join Sam chatcolor.color chatcolor.hex chatcolor.reset.others", "join Mod chatcolor.color.others");
        String invalid = "§cInvalid argument. Type /color help.\n";
        assertEquals("[to Sam] " + PREFIX + invalid, console("cmd Sam color set purplish"));
        assertEquals("[to Sam] " + PREFIX + invalid, console("cmd Sam color"));
        assertEquals("[to Mod] " + PREFIX + invalid, console("cmd Mod color set red Nobody"));
        assertEquals("[to Sam] " + PREFIX + invalid, console("cmd Sam color reset Nobody"));
        // A hex value without "&#" gets the same text, but with no prefix.
        assertEquals("[to Sam] " + invalid, console("cmd Sam color hex FF8800"));
        assertEquals("[to Sam] " + PREFIX + "§cYou do not have permission to do that.\n", console("cmd Sam color bold"));
        // Refusals for another player's colour and for ccreload print nothing, unlike the bold
        // refusal above.
        assertEquals("", console("cmd Sam color set red Mod"));
        assertEquals("", console("cmd Sam ccreload"));
        // A line other than join, cmd, chat or click is run as the console, which the command
        // refuses as not a player.
        assertEquals("[to console] §4[ChatColor] §cOnly players can use this command.\n", console("color gui"));
        // None of the refused commands changed either row.
        assertEquals("&f 0 0", row("Sam"));
        assertEquals("&f 0 0", row("Mod"));
    }
}
