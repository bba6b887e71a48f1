/*
 * Gives players a named compass that opens the Menu view and turns clicks in that view into
 * plotsquared commands run as the clicking player. Joining and the give admin command put the
 * compass in hotbar slot 8. Right-clicking it calls Menu.show, and onInvClick picks an action by
 * matching the clicked item's display name as a substring. Actions that need an argument add the
 * player to one of four pending lists, and playerTalk turns that player's next chat message into
 * the command argument on the main thread. The plotsmenu cancel subcommands take a player off a
 * pending list, and aplotsmenu offers admin info and compass giving.
 */
package me.belmeVel.PlotsMenu;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {


    // Players whose next chat message is used as the argument for the matching plot command
    ArrayList<Player> AddFriend = new ArrayList<Player>();
    ArrayList<Player> RemoveFriend = new ArrayList<Player>();
    ArrayList<Player> PlotHome = new ArrayList<Player>();
    /**
     * playerTalk checks all four lists independently, so a player who sits in several lists has
     * one message used by each of those commands.
     */
    ArrayList<Player>TravelPlot = new ArrayList<Player>();

    /**
     * Computed once when the instance is built, so later config changes don't reach it. Code that
     * re-reads getConfig gets current values. A value like &a[Plots] becomes §a[Plots], which
     * shows as green text.
     */
    String prefix = getConfig().getString("pluginprefix").replaceAll("&", "§");
    /**
     * %prefix% is replaced first with the already converted prefix, and any & left in the message
     * template is then turned into §.
     */
    String nopermission = getConfig().getString("nopermission").replaceAll("%prefix%", prefix).replaceAll("&","§");

   private static Core plugin;
   /**
    * Created in onEnable and used by both the compass right-click and the menu subcommand.
    */
   private Menu menu;


    public static Core getInstance() {
        return plugin;
    }


    /**
     * Chat events arrive off the main thread, so each command is passed to runTask and dispatched
     * on the server thread. The message is cancelled so other players never see the typed
     * argument.
     */
    @EventHandler
    public void playerTalk(AsyncPlayerChatEvent e){
        Player p = e.getPlayer();
        String word = e.getMessage();


        // The whole message, spaces included, is appended: typing Steve 2 dispatches plotsquared
        // visit Steve 2 as that player.
        if(TravelPlot.contains(p)) {
            e.setCancelled(true);
            // The player is removed before the dispatch is scheduled, so only this one message is
            // consumed and later messages chat normally.
            TravelPlot.remove(p);
            Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(p,"plotsquared visit " + word));
        }

        if(PlotHome.contains(p)) {
            e.setCancelled(true);
            PlotHome.remove(p);
            Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(p, "plotsquared home " + word));
        }

        if(AddFriend.contains(p)) {
            e.setCancelled(true);
            AddFriend.remove(p);
            Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(p, "plotsquared add " + word));
        }

        if(RemoveFriend.contains(p)){
            e.setCancelled(true);
            RemoveFriend.remove(p);
            Bukkit.getScheduler().runTask(this, () -> Bukkit.getServer().dispatchCommand(p, "plotsquared remove " + word));
        }
    }


    /**
     * Only players with plotsmenu.compass get the compass, and on every join it overwrites
     * whatever is in slot 8, the last hotbar slot.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        if(!e.getPlayer().hasPermission("plotsmenu.compass")) { return;}
        PlayerInventory pi = e.getPlayer().getInventory();


        ItemStack compass = new ItemStack(Material.COMPASS, 1);
        ItemMeta compassmeta = compass.getItemMeta();

        // This display name is the marker that onInteract, onInvClick and the give command all
        // test or reuse. Changing it means changing every one of those contains checks.
        compassmeta.setDisplayName("§a§lPlotsMenu");
        compass.setItemMeta(compassmeta);

        pi.setItem(8, compass);

    }


    /**
     * Both right-click actions run the same checks, and left clicks and physical actions are
     * ignored. The item must be a compass whose display name contains the marker, so a plain
     * compass does nothing.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e){

        if(e.getAction() == Action.RIGHT_CLICK_AIR) {
            if    (e.getItem() == null || e.getItem().getType() != Material.COMPASS)       { return;}
            // The display name is null-checked so that contains is never called on a missing name.
            if(e.getItem().getItemMeta().getDisplayName() == null || !(e.getItem().getItemMeta().getDisplayName().contains("§a§lPlotsMenu"))) {return;}
            e.getPlayer().sendMessage(prefix + " §a§lOpening Menu..");
            this.menu.show(e.getPlayer());
        }

        if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if    (e.getItem() == null || e.getItem().getType() != Material.COMPASS)       { return;}
            if(e.getItem().getItemMeta().getDisplayName() == null || !(e.getItem().getItemMeta().getDisplayName().contains("§a§lPlotsMenu"))) {return;}
            e.getPlayer().sendMessage(prefix + " §a§lOpening Menu..");
            this.menu.show(e.getPlayer());
        }
    }




    /**
     * Handles clicks in every inventory. It first keeps the marker compass from being moved, then,
     * only inside the menu, maps the clicked item's name to an action. The action checks are
     * separate ifs, so a name containing two labels would run both.
     */
    @EventHandler
    public void onInvClick(InventoryClickEvent e){
        Player p = (Player) e.getWhoClicked();

        // Null items, and items without meta or a display name, stop here, before any contains
        // call below.
        if(e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null || e.getCurrentItem().getItemMeta().getDisplayName() == null) { return; }



            // This runs in any inventory, including the player's own, so the marker compass can't
            // be picked up. Any other compass returns early and is left alone, even inside the
            // menu.
            if (e.getCurrentItem().getType() == Material.COMPASS) {
                if (!e.getCurrentItem().getItemMeta().getDisplayName().contains("§a§lPlotsMenu"))
                    {return;}
                e.setCancelled(true); }


        // The menu is recognised by a title containing the same marker text as the compass, and
        // clicks in any other inventory end here.
        if(!e.getInventory().getName().contains("§a§lPlotsMenu")){ return; }


        // plotsquared auto runs at once as the clicker, with no chat step.
        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§a§lClaim A Plot")){
            e.setCancelled(true);
            // The prefix is re-read from the current config here rather than taken from the cached
            // field, so this message can differ from ones that use prefix.
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §a§lRunning command for you...");
            Bukkit.getServer().dispatchCommand(e.getWhoClicked(),"plotsquared auto");
            e.getWhoClicked().closeInventory();
        }

        // The menu closes so the player can type, and their next chat line becomes the plotsquared
        // visit argument in playerTalk.
        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§e§lTravel to another plot!")){
            e.setCancelled(true);
            e.getWhoClicked().sendMessage(prefix + " §a§lPLease type in the players name and their plot number if required.");
            e.getWhoClicked().sendMessage(prefix + " §b§lTo cancel, please type /plotsmenu canceltravel");
            e.getWhoClicked().closeInventory();
            TravelPlot.add(p);
        }

        // This sets up the same chat-argument flow, ending as plotsquared add.
        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§a§lAdd A Player To Your Plot")){
            e.setCancelled(true);
            AddFriend.add(p);
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §a§lPlease type the players name you wish to add to your plot.");
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §b§lFor this to work, you must be standing inside your plot.");
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §a§lIf you don't want to do this, please type §a§o/plotsmenu canceladdfriend§a§l!");
            e.getWhoClicked().closeInventory();
        }

        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§lRemove A Friend")){
            e.setCancelled(true);
            e.getWhoClicked().closeInventory();
            e.getWhoClicked().sendMessage(prefix + " §a§lPlease type your friend's name that you want to remove");
            e.getWhoClicked().sendMessage(prefix + " §b§lIf you wish to cancel, please type §b§o/plotsmenu cancelremovefriend");
            RemoveFriend.add(p);
        }

        // plotsquared delete is dispatched immediately, with no chat or confirmation step in this
        // code.
        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§lDelete Your Plot")){
            e.setCancelled(true);
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §c§lIf this didn't work, make sure you're standing in the plot you want to delete.");
            Bukkit.getServer().dispatchCommand(p, "plotsquared delete");
            e.getWhoClicked().closeInventory();
        }

        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§e§lGo To Your Plot!")){
            e.setCancelled(true);
            e.getWhoClicked().closeInventory();
            e.getWhoClicked().sendMessage(prefix + " §a§lPlease type the number of which plot home you want to go to.");
            e.getWhoClicked().sendMessage(prefix + " §b§lIf you wish to cancel, please type §b§o/plotsmenu cancelplothome");
            PlotHome.add(p);
        }

        // Spacers only fill slots, so clicking one just closes the menu with a hint.
        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§8§lSpacer")){
            e.setCancelled(true);
            e.getWhoClicked().closeInventory();
            e.getWhoClicked().sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §cSpacers are just there to make it look nice!");
        }

        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§a§lClaim The Current Plot")){
            e.setCancelled(true);
            e.getWhoClicked().sendMessage(prefix + " §c§oIf this plot is already claimed this will not work.");
            e.getWhoClicked().sendMessage(prefix +"§a§lRunning commmand..");
            e.getWhoClicked().closeInventory();
            Bukkit.getServer().dispatchCommand(p, "plotsquared claim");
        }

        if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§lClose Menu")){
            e.setCancelled(true);
            e.getWhoClicked().closeInventory();
        }

    }








    /**
     * Menu is built first. The default config is then written if absent and reloaded, and the
     * class registers itself for its four event handlers.
     */
    public void onEnable(){


        this.menu = new Menu(this);

        saveDefaultConfig();
        reloadConfig();

        Bukkit.getServer().getPluginManager().registerEvents(this,this);
    }


    public void onDisable(){

    }




    /**
     * Handles two commands by name, aplotsmenu and plotsmenu, after refusing any sender that is
     * not a player. Subcommands are separate ifs on args[0] that can fall through to the final
     * return true. An unknown subcommand therefore prints nothing, and Bukkit shows no usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){

        if(!(sender instanceof Player)){
            sender.sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §cSorry, but the console can't use these commands!");
            return true;
        }

        Player p = (Player) sender;

        if(cmd.getName().equalsIgnoreCase("aplotsmenu")){

            // This permission message is rebuilt from the live config, while the subcommands below
            // use the cached nopermission field.
            if(!p.hasPermission("plotsmenu.admin.commands")) {
                p.sendMessage(getConfig().getString("nopermission").replaceAll("%prefix%",  getConfig().getString("pluginprefix").replaceAll("&", "§")).replaceAll("&", "§"));
                return true;
            }

            if(args.length == 0) {
                p.sendMessage("§a§lPlotsMenu Admin Commands");
                p.sendMessage(" ");
                p.sendMessage("§a§l/aplotsmenu give <player> §b§lUse this to give a player the compass to open the menu");
                p.sendMessage(" ");
                p.sendMessage("§a§l/aplotsmenu info §b§lUse this to view the config messsages.");
                p.sendMessage(" ");
                return true;
            }

            // info has no return, so it falls through to the give check, which does not match, and
            // ends at the final return true.
            if(args[0].equalsIgnoreCase("info")){
                if(!p.hasPermission("plotsmenu.admin.info")) {
                    p.sendMessage(nopermission);
                    return true;
                }

                p.sendMessage("§a§lPlotsMenu Admin Info");
                p.sendMessage(" ");
                p.sendMessage("§a§lPrefix: " + prefix);
                p.sendMessage(" ");
                p.sendMessage("§a§lNo Permissions: " + nopermission);
                p.sendMessage(" ");

            }

            // give needs plotsmenu.admin.give on top of plotsmenu.admin.commands, which was
            // checked above.
            if(args[0].equalsIgnoreCase("give")){


                if(!p.hasPermission("plotsmenu.admin.give")) {
                    p.sendMessage(nopermission);
                    return true;
                }

                // With only give and no name, args[1] would not exist, so the command stops here
                // with a usage hint.
                if(args.length == 1) {
                    p.sendMessage( prefix + " §c§lPlease use §c§o/aplotsmenu give <player>§c§l!");
                    return true;
                }


                // Looks up an online player by the given name, and a null result means no match.
                Player target = Bukkit.getServer().getPlayer(args[1]);

                if(target == null) {
                    p.sendMessage(prefix + " §c§o" + args[1] + " §c§lcouldn't be found!");
                    p.sendMessage(prefix + " §7§oMaybe they're offline?");
                    return true;
                }







                PlayerInventory targetInventory = target.getPlayer().getInventory();


                ItemStack giveCompass = new ItemStack(Material.COMPASS, 1);
                ItemMeta giveCompassMeta = giveCompass.getItemMeta();

                giveCompassMeta.setDisplayName("§a§lPlotsMenu");
                giveCompass.setItemMeta(giveCompassMeta);

                // Uses the same slot and marker name as onPlayerJoin, so the given compass opens
                // the menu and is locked in inventories.
                targetInventory.setItem(8,giveCompass);

                target.getPlayer().sendMessage(prefix + " §a§o" + p.getName() + " §a§lhas given you a PlotsMenu Compass!");

            }
        }



        if(cmd.getName().equalsIgnoreCase("plotsmenu")){

            // This base permission gates every plotsmenu subcommand, including the cancel ones,
            // and news and menu then need their own nodes too.
            if(!p.hasPermission("plotsmenu.command.plotsmenu")) {
                p.sendMessage(getConfig().getString("nopermission").replaceAll("%prefix%",  getConfig().getString("pluginprefix").replaceAll("&","§")).replaceAll("&","§"));
                return true; }

                if(args.length == 0){
                    p.sendMessage(" ");
                    p.sendMessage("§b§m--==§a§lPlotsMenu§b§m==--");
                    p.sendMessage(" ");
                    p.sendMessage("§a§l/plotsmenu menu §b§lUse this to open the menu manually!");
                    p.sendMessage("§a§l/plotsmenu news §b§lUse this to view the latest news about the plugin!");
                    p.sendMessage(" ");
                    p.sendMessage("§c§lTo use admin commands, type §c§o/aplotsmenu §c§lfor a complete different view");
                    p.sendMessage(" ");
                    return true;
                }

                // Each cancel subcommand pairs with one pending list. Commands don't fire the chat
                // event, so /plotsmenu canceltravel reaches this code instead of being taken as
                // the travel argument.
                if(args[0].equalsIgnoreCase("canceltravel")){
                    if(!(TravelPlot.contains(p))){
                        p.sendMessage(prefix + " §c§lYou're not travelling to anyone's plot!");
                        return true;
                    }
                    p.sendMessage(prefix + " §c§lCancelling...");
                    TravelPlot.remove(p);
                    p.sendMessage(prefix + " §c§lCancelled!");
                }

                if(args[0].equalsIgnoreCase("cancelplothome")){
                    if(!( PlotHome.contains(p) )) {
                        p.sendMessage(prefix + " §c§lYou're not travelling to one of your plots!");
                        return true;
                    }
                    p.sendMessage(prefix + " §c§lCancelling...");
                    PlotHome.remove(p);
                    p.sendMessage(prefix + " §c§lCancelled!");
                }

                // The reply when nothing is pending has no colour code after the prefix, unlike
                // the other cancel branches.
                if(args[0].equalsIgnoreCase("cancelremovefriend")) {
                    if (!(RemoveFriend.contains(p)))
                    {p.sendMessage(prefix + " You're not removing anyone!");
                    return true;}
                    p.sendMessage(prefix + " §c§lCancelling.....");
                    RemoveFriend.remove(p);
                    p.sendMessage(prefix + "§c§l Cancelled!");
                }

                if(args[0].equalsIgnoreCase("canceladdfriend")){
                    if(!(AddFriend.contains(p))){
                        p.sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §c§lYou're not adding anyone!");
                        return true;
                    }
                    p.sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §c§lCancelling....");
                    AddFriend.remove(p);
                    p.sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §c§lCancelled!");
                }


                if(args[0].equalsIgnoreCase("news")){

                    if(!p.hasPermission("plotsmenu.command.news")){
                        p.sendMessage( getConfig().getString("nopermission").replaceAll("%prefix%",  getConfig().getString("pluginprefix").replaceAll("&","§")).replaceAll("&","§") );
                    return true;
                    }

                    p.sendMessage(" ");
                    p.sendMessage("§b§m--==§a§lPlotsMenu§b§m==--");
                    p.sendMessage("§a§lNews:");
                    p.sendMessage(" ");
                    p.sendMessage("§c§lNo current news! Check back in a later update.");
                    p.sendMessage(" ");


                    return true;

                }

                // Opens the same Menu view as the compass right-click.
                if(args[0].equalsIgnoreCase("menu")){

                    if(!p.hasPermission("plotsmenu.command.menu")){
                        p.sendMessage( getConfig().getString("nopermission").replaceAll("%prefix%",  getConfig().getString("pluginprefix").replaceAll("&","§")).replaceAll("&","§") );
                        return true;
                    }

                    p.sendMessage(getConfig().getString("pluginprefix").replaceAll("&","§") + " §a§lOpening Menu");
                    this.menu.show(p.getPlayer());

                }


        }




        return true;
    }
}
