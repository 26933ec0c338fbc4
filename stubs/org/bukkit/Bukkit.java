// Stand-in of the Bukkit server API, not the real one: the server that is running.
package org.bukkit;

public final class Bukkit {
	
	private static Server server;
	
	public static Server getServer() {
		return server;
	}
	
	/**
	 * Replaces any server already set, unlike Bukkit, which throws once one is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
	
	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
