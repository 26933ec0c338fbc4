// Stand-in of the Bukkit server API, not the real one: runs on the server's main thread, or on a
// thread of its own.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	
	private volatile boolean cancelled;
	
	/**
	 * Bukkit throws if scheduled twice; this doesn't.
	 */
	public BukkitTask runTask(Plugin plugin) {
		Bukkit.getServer().runTask(new Runnable() {
			public void run() {
				if(!cancelled) BukkitRunnable.this.run();
			}
		});
		return this::cancel;
	}
	
	public BukkitTask runTaskAsynchronously(Plugin plugin) {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return this::cancel;
	}
	
	public void cancel() {
		cancelled = true;
	}
}
