/*
 * Builds a one-row chest titled PlotsMenu, fills all nine slots with single items made by item,
 * each told apart by a colour-coded display name, and opens it for the given player.
 */
package me.belmeVel.PlotsMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Menu {


    public Menu(Core plugin) {
    }


    // The items whose names onInvClick answers
    public void show(Player p) {
        // A null owner leaves the chest without a holder, and nine slots make exactly one row, so
        // slots 0 to 8 below fill it completely.
        Inventory inv = Bukkit.createInventory(null, 9, "§a§lPlotsMenu");

        inv.setItem(0, item(Material.GRASS, "§a§lClaim A Plot"));
        inv.setItem(1, item(Material.DIAMOND, "§a§lClaim The Current Plot"));
        inv.setItem(2, item(Material.ENDER_PEARL, "§e§lGo To Your Plot!"));
        inv.setItem(3, item(Material.EMERALD, "§e§lTravel to another plot!"));
        inv.setItem(4, item(Material.GLASS, "§8§lSpacer"));
        inv.setItem(5, item(Material.REDSTONE, "§a§lAdd A Player To Your Plot"));
        inv.setItem(6, item(Material.TNT, "§c§lRemove A Friend"));
        // Slots 7 and 8 are both BARRIER, so only their display names tell Delete and Close apart.
        inv.setItem(7, item(Material.BARRIER, "§c§lDelete Your Plot"));
        inv.setItem(8, item(Material.BARRIER, "§c§lClose Menu"));

        p.openInventory(inv);
    }


    private ItemStack item(Material type, String name) {
        ItemStack item = new ItemStack(type, 1);
        ItemMeta meta = item.getItemMeta();

        // The meta is written back with setItemMeta because Bukkit's getItemMeta returns a copy,
        // so setting the name alone would not reach the stack.
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
