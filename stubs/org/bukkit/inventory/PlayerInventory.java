// Stand-in of the Bukkit server API, not the real one: a player's items, the first one in hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlayerInventory {
	
	private final List<ItemStack> items = new ArrayList<ItemStack>();
	
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		Collections.addAll(this.items, items);
		// Always empty here, unlike Bukkit, which returns the items that did not fit.
		return new HashMap<Integer, ItemStack>();
	}
	
	public ItemStack getItemInHand() {
		return items.isEmpty() ? null : items.get(0);
	}
}
