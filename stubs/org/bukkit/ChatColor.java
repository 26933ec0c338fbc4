// Stand-in of the Bukkit server API, not the real one: chat format codes.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), BOLD('l');
	
	private final char code;
	
	private ChatColor(char code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
