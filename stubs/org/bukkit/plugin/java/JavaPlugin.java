// Stand-in of the Bukkit server API, not the real one: the main class of a plug-in.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public Server getServer() {
		return Bukkit.getServer();
	}
	
	public PluginCommand getCommand(String name) {
		return getServer().getPluginCommand(name);
	}
	
	public Logger getLogger() {
		// Unlike Bukkit, named by class, not plug-in.
		return Logger.getLogger(getClass().getSimpleName());
	}
}
