// Stand-in of the Bukkit server API, not the real one: an item's name and enchantments.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * Unlike Bukkit, plugin methods are absent.
 */
public class ItemMeta {
	
	private String displayName;
	private final Map<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>();
	
	public void setDisplayName(String name) {
		displayName = name;
	}
	
	/**
	 * Unlike Bukkit, the level restriction is ignored.
	 */
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		return enchants.put(enchantment, level) == null;
	}
}
