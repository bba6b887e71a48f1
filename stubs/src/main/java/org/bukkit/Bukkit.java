// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return new BukkitScheduler();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Ignores owner and skips any size check; Bukkit requires a multiple of 9.
        return new Inventory(size, title);
    }
}
