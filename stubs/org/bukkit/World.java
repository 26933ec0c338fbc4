// Stand-in of the Bukkit server API, not the real one: a world in memory, every block AIR until set.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {
	
	private final String name;
	private final Map<String, Material> blocks = new ConcurrentHashMap<String, Material>();
	
	public World(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public Block getBlockAt(int x, int y, int z) {
		return new Block(blocks, x, y, z);
	}
}
