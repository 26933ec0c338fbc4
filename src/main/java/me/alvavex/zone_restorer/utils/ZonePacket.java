/*
 * Mutable holder for a zone's header data read from its file: name, world, six bounding
 * coordinates and a teleport location that is null when none is stored.
 */
package me.alvavex.zone_restorer.utils;

import org.bukkit.Location;
import org.bukkit.World;

public class ZonePacket {
	public String zoneName;
	public World world;
	public int[] extremCoords;
	public Location tpLocation;
	
	public ZonePacket(String zoneName, World world, int[] extremCoords, Location tpLocation) {
		this.zoneName = zoneName;
		this.world = world;
		this.extremCoords = extremCoords;
		this.tpLocation = tpLocation;
	}
}
