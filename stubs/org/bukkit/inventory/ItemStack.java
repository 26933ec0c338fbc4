// Stand-in of the Bukkit server API, not the real one: an item.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * No equals here, so only the same instance matches, unlike Bukkit's ItemStack, which compares
 * type, amount and meta.
 */
public class ItemStack {
	
	private final Material type;
	private ItemMeta meta = new ItemMeta();
	
	public ItemStack(Material type) {
		this.type = type;
	}
	
	public ItemMeta getItemMeta() {
		return meta;
	}
	
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}
}
