// Stand-in for Bukkit's BukkitScheduler: the stand-in server has only its main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    public void runTask(JavaPlugin plugin, Runnable task) {
        // Runs at once; Bukkit waits a tick.
        task.run();
    }
}
