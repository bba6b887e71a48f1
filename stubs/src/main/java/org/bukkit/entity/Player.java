// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final List<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    public Inventory open;

    public Player(String name, List<String> permissions) {
        super(name);
        this.permissions = permissions;
    }

    public boolean hasPermission(String permission) {
        // "*" grants everything here; Bukkit itself gives "*" no wildcard meaning.
        return permissions.contains("*") || permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return this;
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
        // Bukkit sends no chat message when an inventory is opened or closed.
        sendMessage("opened " + inventory.getName());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) { sendMessage(slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName()); }
        }
    }

    public void closeInventory() {
        if (open != null) { sendMessage("closed " + open.getName()); }
        open = null;
    }
}
