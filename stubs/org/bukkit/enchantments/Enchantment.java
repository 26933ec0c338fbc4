// Stand-in of the Bukkit server API, not the real one.
package org.bukkit.enchantments;

public enum Enchantment {
	SILK_TOUCH
}
