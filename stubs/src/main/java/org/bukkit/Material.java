// Stand-in for Bukkit's Material: the materials PlotsMenu uses.
package org.bukkit;

public enum Material {
    COMPASS, GRASS, DIAMOND, ENDER_PEARL, GLASS, EMERALD, REDSTONE, TNT, BARRIER
}
