/*
 * Drives the plug-in through Server.handle lines (joins with permission lists, commands, chat,
 * right-clicks and inventory clicks) and asserts on the messages each player or the console
 * collects in seen. Each test gets an empty TemporaryFolder as the plugins folder and a new Server
 * built over it in start, which enables the plug-in and so starts from the config that first start
 * writes. The helpers join, click, last and assertCompass wrap the line formats that Server.handle
 * reads. A permission of "*" on a join line grants every permission, so such players pass every
 * check.
 */
package me.belmeVel.PlotsMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// What PlotsMenu does, through the stand-in server, as the README's start runs it.
public class CoreTest {

    /**
     * The colour-coded form of the default pluginprefix '&8[&a&lPlotsMenu&8]', with each & turned
     * into §, as the edited-config test shows ('&c[Edited]' becomes "§c[Edited]").
     */
    static final String PREFIX = "§8[§a§lPlotsMenu§8]";
    /**
     * The default nopermission text with %prefix% replaced by PREFIX; for example, '%prefix%
     * &7No.' under the prefix '&c[Edited]' becomes "§c[Edited] §7No.".
     */
    static final String NOPERMISSION = PREFIX + " §cYou don't have permission to do that!";

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so no config.yml carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private Server server;

    @Before
    public void start() throws Exception {
        // Building the Server makes it Bukkit's static server and enables the plug-in, so every
        // test starts from a freshly loaded plug-in.
        server = new Server(plugins.getRoot());
    }

    /**
     * The line is a name followed by permissions; for example, join("Steve plotsmenu.compass")
     * sends "join Steve plotsmenu.compass" and returns Steve holding only that one permission.
     */
    private Player join(String line) {
        server.handle("join " + line);
        return server.getPlayer(line.split(" ")[0]);
    }

    // Clicks the menu item of that name; every click in the menu is cancelled and closes it.
    private void click(Player p, String name) {
        int slot = 0;
        // Scans from slot 0 for the display name; the name must be in the open menu, or the scan
        // runs past slot 8 and throws.
        while (!name.equals(p.open.getItem(slot).getItemMeta().getDisplayName())) { slot++; }
        server.handle(p.getName() + " click " + slot);
        // Server.handle reports the click only after the event has run, so the report is the last
        // message even when the plug-in sent messages during the click.
        assertEquals("click " + slot + " cancelled", last(p.seen));
        assertNull(p.open);
    }

    private String last(List<String> seen) {
        // Throws on an empty list, so callers rely on at least one message having been sent.
        return seen.get(seen.size() - 1);
    }

    private void assertCompass(Player p) {
        // Slot 8 is the last hotbar slot, where the compass is expected.
        ItemStack compass = p.getInventory().getItem(8);
        assertEquals(Material.COMPASS, compass.getType());
        assertEquals("§a§lPlotsMenu", compass.getItemMeta().getDisplayName());
    }

    @Test
    public void startWritesTheDefaultConfigAndAnEditedOneCountsFromTheNextStart() throws Exception {
        File config = new File(plugins.getRoot(), "PlotsMenu/config.yml");
        // The default config is already on disk because start built a Server before this line ran.
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("pluginprefix: '&8[&a&lPlotsMenu&8]'"));

        Files.write(config.toPath(), "pluginprefix: '&c[Edited]'\nnopermission: '%prefix% &7No.'\n".getBytes(StandardCharsets.UTF_8));
        // A second Server over the same folder re-enables the plug-in, which reads the file just
        // overwritten.
        server = new Server(plugins.getRoot());
        Player alex = join("Alex");
        server.handle("Alex /plotsmenu");
        // Alex joined with no permissions, so the only message is the edited refusal, with
        // '%prefix%' and the & codes already resolved.
        assertEquals(Arrays.asList("§c[Edited] §7No."), alex.seen);
    }

    @Test
    public void joiningWithThePermissionGivesTheCompass() {
        Player steve = join("Steve plotsmenu.compass");
        Player alex = join("Alex");
        assertCompass(steve);
        // Without plotsmenu.compass, slot 8 stays empty.
        assertNull(alex.getInventory().getItem(8));
    }

    @Test
    public void theCompassAndPlotsmenuMenuOpenTheMenuAndAnotherItemDoesNothing() {
        Player steve = join("Steve *");
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 1));
        steve.getInventory().setItem(1, new ItemStack(Material.COMPASS, 1));
        server.handle("Steve rightclick 0");
        server.handle("Steve rightclick 1");
        // A diamond and an unnamed compass must do nothing at all; an empty console also shows
        // that no handler threw, since PluginManager reports handler exceptions there.
        assertTrue(steve.seen.isEmpty() && server.getConsoleSender().seen.isEmpty());
        // The same result is expected from the compass right-clicked in air, the compass
        // right-clicked on a block, and the menu subcommand.
        for (String line : new String[] {"Steve rightclick 8", "Steve rightclick 8 block", "Steve /plotsmenu menu"}) {
            steve.seen.clear();
            server.handle(line);
            // Only the start of the opening message is fixed; it must arrive before the "opened"
            // report, which means it is sent before the menu opens.
            assertTrue(line, steve.seen.get(0).startsWith(PREFIX + " §a§lOpening Menu"));
            assertEquals("opened §a§lPlotsMenu", steve.seen.get(1));
        }
    }

    @Test
    public void menuItemsThatActAtOnce() {
        Player steve = join("Steve *");
        // Pairs each item name with a message its click must produce; "Unknown command" appears
        // because Server knows only this plug-in's commands, which shows the plug-in dispatched
        // that plotsquared command as Steve.
        String[][] items = {
            {"§a§lClaim A Plot", "Unknown command: /plotsquared auto"},
            {"§a§lClaim The Current Plot", "Unknown command: /plotsquared claim"},
            {"§c§lDelete Your Plot", "Unknown command: /plotsquared delete"},
            {"§8§lSpacer", PREFIX + " §cSpacers are just there to make it look nice!"},
            {"§c§lClose Menu", "closed §a§lPlotsMenu"}};
        for (String[] item : items) {
            // The menu is reopened each round because every click closes it, and seen is cleared
            // afterwards so the opening messages don't count.
            server.handle("Steve /plotsmenu menu");
            steve.seen.clear();
            click(steve, item[0]);
            assertTrue(item[0], steve.seen.contains(item[1]));
        }
    }

    // The items that ask in chat: their name, the plot command, the cancel and its answer when nothing is pending
    static final String[][] QUESTIONS = {
        {"§e§lTravel to another plot!", "visit", "canceltravel", " §c§lYou're not travelling to anyone's plot!"},
        {"§e§lGo To Your Plot!", "home", "cancelplothome", " §c§lYou're not travelling to one of your plots!"},
        {"§a§lAdd A Player To Your Plot", "add", "canceladdfriend", " §c§lYou're not adding anyone!"},
        {"§c§lRemove A Friend", "remove", "cancelremovefriend", " You're not removing anyone!"}};

    @Test
    public void menuItemsThatAskRunTheNextChatLine() {
        Player steve = join("Steve *");
        Player alex = join("Alex");
        for (String[] item : QUESTIONS) {
            server.handle("Steve /plotsmenu menu");
            click(steve, item[0]);
            // The first chat line after the click is taken as the argument, so "Alex 2" becomes
            // "plotsquared <command> Alex 2"; "hi" then goes to chat normally, showing the
            // question uses up only one line.
            server.handle("Steve chat Alex 2");
            server.handle("Steve chat hi");
            assertTrue(steve.seen.containsAll(Arrays.asList("Unknown command: /plotsquared " + item[1] + " Alex 2", "<Steve> hi")));
        }
        // Alex receives only the four "hi" lines and never "Alex 2", so the answering chat line is
        // kept out of chat.
        assertEquals(Arrays.asList("<Steve> hi", "<Steve> hi", "<Steve> hi", "<Steve> hi"), alex.seen);
    }

    @Test
    public void cancellingDropsThePendingQuestion() {
        Player steve = join("Steve *");
        for (String[] item : QUESTIONS) {
            server.handle("Steve /plotsmenu menu");
            click(steve, item[0]);
            // Cancelling drops the question, so the following "hi" goes to chat; a second cancel
            // finds nothing pending and gets the column-four answer.
            server.handle("Steve /plotsmenu " + item[2]);
            server.handle("Steve chat hi");
            assertEquals("<Steve> hi", last(steve.seen));
            server.handle("Steve /plotsmenu " + item[2]);
            assertEquals(PREFIX + item[3], last(steve.seen));
        }
    }

    @Test
    public void clickingThePlotsMenuCompassInOnesInventoryIsCancelled() {
        Player steve = join("Steve plotsmenu.compass");
        // With no menu open, the click lands in Steve's own inventory, where the PlotsMenu compass
        // sits at slot 8.
        server.handle("Steve click 8");
        assertEquals("click 8 cancelled", last(steve.seen));
        steve.getInventory().setItem(1, new ItemStack(Material.COMPASS, 1));
        server.handle("Steve click 1");
        server.handle("Steve click 0");
        // An unnamed compass and the empty slot 0 (no current item) must not make any handler
        // throw.
        assertTrue(server.getConsoleSender().seen.isEmpty());
    }

    @Test
    public void plotsmenuShowsItsHelpAndTheNews() {
        // Steve has only the two command permissions, which are enough for help and news.
        Player steve = join("Steve plotsmenu.command.plotsmenu plotsmenu.command.news");
        server.handle("Steve /plotsmenu");
        assertTrue(steve.seen.contains("§a§l/plotsmenu menu §b§lUse this to open the menu manually!"));
        server.handle("Steve /plotsmenu news");
        assertTrue(steve.seen.contains("§c§lNo current news! Check back in a later update."));
    }

    @Test
    public void adminHelpInfoAndGive() {
        Player steve = join("Steve plotsmenu.admin.commands plotsmenu.admin.info plotsmenu.admin.give");
        Player alex = join("Alex");
        server.handle("Steve /aplotsmenu");
        assertTrue(steve.seen.contains("§a§lPlotsMenu Admin Commands"));
        server.handle("Steve /aplotsmenu info");
        // The info subcommand echoes the configured prefix and refusal text after they have been
        // resolved.
        assertTrue(steve.seen.containsAll(Arrays.asList("§a§lPrefix: " + PREFIX, "§a§lNo Permissions: " + NOPERMISSION)));

        server.handle("Steve /aplotsmenu give Alex");
        assertCompass(alex);
        // Equality with a one-element list shows that this notice is the only message Alex
        // received.
        assertEquals(Arrays.asList(PREFIX + " §a§oSteve §a§lhas given you a PlotsMenu Compass!"), alex.seen);
        server.handle("Steve /aplotsmenu give");
        // Without a player name, the usage hint is sent.
        assertEquals(PREFIX + " §c§lPlease use §c§o/aplotsmenu give <player>§c§l!", last(steve.seen));
        server.handle("Steve /aplotsmenu give Nobody");
        // A name that matches no joined player is reported back to the sender.
        assertTrue(steve.seen.contains(PREFIX + " §c§oNobody §c§lcouldn't be found!"));
    }

    @Test
    public void refusalsWithoutThePermissionAndForTheConsole() {
        Player steve = join("Steve plotsmenu.command.plotsmenu plotsmenu.admin.commands");
        join("Alex");
        // The sender is the first word of each line; Steve holds the base permissions but not
        // those for news, menu, info or give, so each subcommand checks its own permission; Alex
        // holds none.
        for (String line : new String[] {"Steve /plotsmenu news", "Steve /plotsmenu menu", "Steve /aplotsmenu info", "Steve /aplotsmenu give Alex", "Alex /plotsmenu", "Alex /aplotsmenu"}) {
            server.handle(line);
            assertEquals(line, NOPERMISSION, last(server.getPlayer(line.split(" ")[0]).seen));
        }

        // A line that starts with "/" runs as the console, which is refused outright.
        server.handle("/plotsmenu");
        assertEquals(Arrays.asList(PREFIX + " §cSorry, but the console can't use these commands!"), server.getConsoleSender().seen);
    }
}
