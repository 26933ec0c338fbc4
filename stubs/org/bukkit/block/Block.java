// Stand-in of the Bukkit server API, not the real one: a block of a world.
package org.bukkit.block;

import java.util.Map;

import org.bukkit.Material;

public class Block {
	
	private final Map<String, Material> blocks;
	private final int x, y, z;
	
	public Block(Map<String, Material> blocks, int x, int y, int z) {
		this.blocks = blocks;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getZ() {
		return z;
	}
	
	public Material getType() {
		Material type = blocks.get(x + " " + y + " " + z);
		return type == null ? Material.AIR : type;
	}
	
	public void setType(Material type) {
		blocks.put(x + " " + y + " " + z, type);
	}
	
	public BlockState getState() {
		return new BlockState(getType());
	}
}
