/*
 * Holds the support server link shown in update-check error messages.
 */
package me.alvavex.highlight_library.utils;

public class Utils {
	
	public static final String DISCORD_SUPPORT_SERVER = "https://discord.example/support";
	
}
