// Stand-in of the Bukkit server API, not the real one.
package org.bukkit.command;

public interface CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
