// Stand-in of the Bukkit server API, not the real one: a task handed to the scheduler.
package org.bukkit.scheduler;

/**
 * Only cancel, unlike Bukkit's BukkitTask.
 */
public interface BukkitTask {
	
	public void cancel();
}
