// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names, hands it the
// players' actions read from standard input, one a line, and prints what the players are sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final File dataFolder;
    private final Set<String> commands;
    private final JavaPlugin plugin;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("console");
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            server.handle(line);
        }
        server.plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Exact, case-sensitive lookup; Bukkit's getPlayer also accepts a case-insensitive prefix of
     * an online player's name.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String name = words[0].toLowerCase();
        if (!commands.contains(name)) {
            sender.sendMessage("Unknown command: /" + line);
            return false;
        }
        // Only names in plugin.yml reach onCommand; Bukkit's command map also resolves aliases and
        // tests a command's declared permission first.
        return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void handle(String line) {
        String[] words = line.split(" ");
        Player p = players.get(words[0]);
        try {
            if (line.startsWith("/")) {
                dispatchCommand(console, line.substring(1));
            } else if (words[0].equals("join")) {
                p = new Player(words[1], Arrays.asList(words).subList(2, words.length));
                players.put(words[1], p);
                pluginManager.callEvent(new PlayerJoinEvent(p));
            } else if (p != null && words[1].startsWith("/")) {
                dispatchCommand(p, line.substring(words[0].length() + 2));
            } else if (p != null && words[1].equals("chat")) {
                AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, line.split(" ", 3)[2]);
                // This is fired on the calling thread and the message goes to every joined player,
                // whereas Bukkit fires player chat asynchronously.
                pluginManager.callEvent(e);
                if (!e.isCancelled()) {
                    for (Player other : players.values()) { other.sendMessage("<" + p.getName() + "> " + e.getMessage()); }
                }
            } else if (p != null && words[1].equals("rightclick")) {
                Action action = words.length > 3 && words[3].equals("block") ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
                pluginManager.callEvent(new PlayerInteractEvent(p, action, p.getInventory().getItem(Integer.parseInt(words[2]))));
            } else if (p != null && words[1].equals("click")) {
                Inventory inventory = p.open != null ? p.open : p.getInventory();
                InventoryClickEvent e = new InventoryClickEvent(p, inventory, Integer.parseInt(words[2]));
                pluginManager.callEvent(e);
                p.sendMessage("click " + words[2] + (e.isCancelled() ? " cancelled" : " not cancelled"));
            } else {
                System.out.println("Can't read: " + line);
            }
        } catch (RuntimeException ex) {
            System.out.println("Can't read: " + line + " (" + ex + ")");
        }
    }
}
