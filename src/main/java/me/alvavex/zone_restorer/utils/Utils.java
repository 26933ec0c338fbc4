/*
 * Shared helpers for the plugin: a lazily built save tool item, conversion of a time amount and
 * unit letter to milliseconds, a default config, and a reader that opens a zone file in the plugin
 * folder and parses only its header into a ZonePacket. The reader returns null whenever the file
 * can't be used.
 */
package me.alvavex.zone_restorer.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import me.alvavex.zone_restorer.config.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Utils {
	/**
	 * Built on the first call to getSaveTool, after which every caller gets this same instance.
	 */
	private static ItemStack saveTool;
	/**
	 * Units in ascending order; each letter's position matches the multiplier that converts the
	 * previous unit into it.
	 */
	public static final String TIME_UNITS = "smhdw";
	
	public static ItemStack getSaveTool() {
		if (saveTool == null) {
			saveTool = new ItemStack(Material.DIAMOND_AXE);
			ItemMeta meta = saveTool.getItemMeta();
			meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Save Tool");
			
			meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
			
			saveTool.setItemMeta(meta);
		}
		return saveTool;
	}
	
	// Converts a time in the given unit (one of TIME_UNITS) to milliseconds
	public static long calculateInterval(int time, String unit) {
		long interval = time * 1000L;
		int[] multipliers = { 60, 60, 24, 7 };
		
		// Multiplies up until the unit letter is reached. For 5 and "h": 5000 ms, times 60, times
		// 60, then it stops at 'h', giving 18,000,000. The unit must be in TIME_UNITS, or the loop
		// indexes past the multipliers.
		for (int i = 0; !unit.equals(TIME_UNITS.charAt(i) + ""); i++)
			interval *= multipliers[i];
		
		return interval;
	}
	
	public static ConfigFile getDefaultConfigFile() {
		return new ConfigFile(100, 10, true, true, true);
	}
	
	public static ZonePacket getZoneShortData(String zoneName) {
		File folder = new File("./plugins/ZoneRestorer/");
		File file = new File(folder, zoneName + ".zone");

		// Rejects names, such as ones containing "..", that would resolve outside the plugin
		// folder.
		if (!isInsideFolder(folder, file))
			return null;

		if (!file.exists())
			return null;

		try (DataInputStream reader = new DataInputStream(new FileInputStream(
				file))) {

			int versionLength = reader.readInt();
			byte[] versionBytes = new byte[versionLength];
			reader.readFully(versionBytes);
			String version = new String(versionBytes);
			// Only the 1.1 layout is parsed; any other version gives null.
			if (!version.equals("1.1"))
				return null;

			int worldNameLength = reader.readInt();
			byte[] worldNameBytes = new byte[worldNameLength];
			reader.readFully(worldNameBytes);
			String worldName = new String(worldNameBytes);

			// Null if no loaded world has this name; the packet then carries a null world.
			World world = Bukkit.getWorld(worldName);

			int[] extremCoords = new int[6];

			for (int i = 0; i < extremCoords.length; i++)
				extremCoords[i] = reader.readInt();

			boolean isTpZoneDefined = reader.readBoolean();

			Location tpLocation = null;
			// The flag decides whether five teleport values follow. They are stored pitch before
			// yaw, so they are swapped when passed to Location.
			if (isTpZoneDefined) {
				double x = reader.readDouble();
				double y = reader.readDouble();
				double z = reader.readDouble();
				float pitch = reader.readFloat();
				float yaw = reader.readFloat();

				tpLocation = new Location(world, x, y, z, yaw, pitch);
			}

			return new ZonePacket(zoneName, world, extremCoords, tpLocation);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Reads a string written as an int length, then its bytes.
	 */
	public static String readString(DataInputStream reader) throws IOException {
		byte[] bytes = new byte[reader.readInt()];
		reader.readFully(bytes);
		return new String(bytes);
	}
	
	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling folder whose name merely begins with the same
			// path from matching.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
