// Stand-in of the Bukkit server API, not the real one: a few block and item types.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, SAND, GLASS, DIAMOND_AXE
}
