// Stand-in of the Bukkit server API, not the real one.
package org.bukkit.plugin;

/**
 * No methods, unlike Bukkit's Plugin.
 */
public interface Plugin {
}
