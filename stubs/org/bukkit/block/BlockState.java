// Stand-in of the Bukkit server API, not the real one: a copy of a block as it was.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
	
	private final Material type;
	
	public BlockState(Material type) {
		this.type = type;
	}
	
	public Material getType() {
		return type;
	}
}
