package me.alvavex.zone_restorer.load;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.alvavex.zone_restorer.ZoneRestorer;
import me.alvavex.zone_restorer.utils.Utils;
import me.alvavex.zone_restorer.utils.ZonePacket;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Restores a saved zone: the file is read on the calling thread, then the blocks are set back on
 * the main thread. With include, only the blocks whose saved type is in blockTypes are restored;
 * without it, all blocks but those.
 */
public class ZoneLoader extends BukkitRunnable {
	
	private World world;
	private List<int[]> coords = new ArrayList<int[]>();
	private List<Material> types = new ArrayList<Material>();
	
	public ZoneLoader(String name, List<String> blockTypes, boolean include) {
		ZonePacket packet = Utils.getZoneShortData(name);
		// Checked inside the try so the stream is closed; a missing file is a
		// FileNotFoundException and is logged like the rest.
		try (DataInputStream reader = new DataInputStream(new FileInputStream(new File("./plugins/ZoneRestorer/", name + ".zone")))) {
			if(packet == null || packet.world == null) throw new IOException("unknown zone or world");
			world = packet.world;
			
			// Skip the header
			reader.skipBytes(reader.readInt());
			reader.skipBytes(reader.readInt());
			reader.skipBytes(24);
			if(reader.readBoolean()) reader.skipBytes(32);
			
			// Each block is three ints and a length-prefixed type name: 16 bytes plus the name, so
			// AIR takes 19.
			while(reader.available() > 0) {
				int[] block = {reader.readInt(), reader.readInt(), reader.readInt()};
				String type = Utils.readString(reader);
				// include keeps the listed types, exclude the others; no filter means exclude with
				// an empty list, so every block.
				if(blockTypes.contains(type) == include) {
					coords.add(block);
					// A name that is not a Material throws IllegalArgumentException, and the whole
					// zone is skipped.
					types.add(Material.valueOf(type));
				}
			}
			// Queued only once the whole file is read, so a failed read sets no block.
			runTask(ZoneRestorer.PLUGIN_INSTANCE);
		} catch (IOException | IllegalArgumentException e) {
			ZoneRestorer.PLUGIN_INSTANCE.getLogger().warning("Unable to load zone " + name + " : " + e);
		}
	}
	
	public void run() {
		for(int i=0;i<coords.size();i++) {
			int[] block = coords.get(i);
			world.getBlockAt(block[0], block[1], block[2]).setType(types.get(i));
		}
	}
}
