/*
 * Saves a zone to a binary .zone file under ./plugins/ZoneRestorer/. The file holds a header
 * (version, world name, six corner coordinates and an optional teleport location), then one record
 * per block. Building a saver with a world and corners starts the save at once: the header is
 * written on the calling thread, then run appends the blocks asynchronously and reports to the
 * listener. The packet constructor instead rewrites the header of an existing zone file and keeps
 * its block records.
 */
package me.alvavex.zone_restorer.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.alvavex.zone_restorer.ICommandsListener;
import me.alvavex.zone_restorer.ZoneRestorer;
import me.alvavex.zone_restorer.config.ConfigFile;
import me.alvavex.zone_restorer.utils.ZonePacket;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.scheduler.BukkitRunnable;

public class ZoneSaver extends BukkitRunnable {
	
	private World world;
	private int[] coords;
	private String name;
	private ICommandsListener listener;
	private long initTime;
	private long ID;
	private Location tpLocation;
	private final String commandName = "ZoneSaver";
	
	/**
	 * Set by runGlobal before the task is scheduled; the max values are exclusive bounds read by
	 * both block-writing paths.
	 */
	private int minX, maxX, minY, maxY, minZ, maxZ;
	DataOutputStream writer;
	
	public ZoneSaver(World world, int[] blocksBetween, String name, ICommandsListener listener, long ID, Location tpLocation) {
		this.world = world;
		this.coords = blocksBetween;
		this.name = name;
		this.listener = listener;
		this.ID = ID;
		this.tpLocation = tpLocation;
		runGlobal();
	}
	
	public ZoneSaver(World world, int[] blocksBetween, String name, ICommandsListener listener, long ID) {
		this(world, blocksBetween, name, listener, ID, null);
	}
	
	/**
	 * Writes a new header from the packet into name_temp.zone and copies every byte after the old
	 * header, then deletes the old file and renames the temp file over it. It starts no task and
	 * tells no listener; on an IOException it prints it, closes both streams and rethrows.
	 */
	public ZoneSaver(ZonePacket packet) throws IOException {
		File path = new File("./plugins/ZoneRestorer/");
		path.mkdirs();
		final String format = ".zone";
		DataInputStream reader = null;
		try {
			File readFile = zoneFile(path, packet.zoneName + format);
			File writeFile = zoneFile(path, packet.zoneName + "_temp" + format);
			reader = new DataInputStream(new FileInputStream(readFile));
			writer = new DataOutputStream(new FileOutputStream(writeFile));
			
			// Write version name
			final String version = "1.1";
			writer.writeInt(version.length());
			writer.writeBytes(version);
			
			// Write world name
			final String worldName = packet.world.getName();
			writer.writeInt(worldName.length());
			writer.writeBytes(worldName);
			
			// Write zone coordinates
			for(int coord : packet.extremCoords) writer.writeInt(coord);
			
			if(packet.tpLocation != null) {
				writer.writeBoolean(true);
				
				// Write teleport location
				writer.writeDouble(packet.tpLocation.getX());
				writer.writeDouble(packet.tpLocation.getY());
				writer.writeDouble(packet.tpLocation.getZ());
				writer.writeFloat(packet.tpLocation.getPitch());
				writer.writeFloat(packet.tpLocation.getYaw());
			}
			else writer.writeBoolean(false);
			
			// Skip the old header, then copy the saved blocks
			int namelength = reader.readInt();
			reader.skipBytes(namelength);
			int worldNameLength = reader.readInt();
			reader.skipBytes(worldNameLength);
			// Six int coordinates take 6 × 4 = 24 bytes; a stored teleport location is three
			// doubles and two floats, 3 × 8 + 2 × 4 = 32 bytes.
			reader.skipBytes(24);
			if(reader.readBoolean()) reader.skipBytes(32);
			
			while(reader.available() > 0) writer.writeByte(reader.readByte());
			
			reader.close();
			writer.close();
			
			readFile.delete();
			writeFile.renameTo(readFile);
		} catch (IOException e) {
			e.printStackTrace();
			if(reader != null) reader.close();
			closeWriter();
			throw e;
		}
	}
	
	/**
	 * Writes the header and schedules this runnable asynchronously; if that fails, the writer is
	 * closed, failure is reported and nothing is scheduled. initTime marks the start of the
	 * duration run reports.
	 */
	@SuppressWarnings("deprecation")
	private void runGlobal() {
		initTime = System.currentTimeMillis();
		listener.onCommandStarted(commandName, ID, "Started to save zone !");
		
		File path = new File("./plugins/ZoneRestorer/");
		path.mkdirs();
		final String format = ".zone";
		try {
			File saveFile = zoneFile(path, name + format);
			writer = new DataOutputStream(new FileOutputStream(saveFile));
			
			// Write version name
			final String version = "1.1";
			writer.writeInt(version.length());
			writer.writeBytes(version);
			
			// Write world name
			final String worldName = world.getName();
			writer.writeInt(worldName.length());
			writer.writeBytes(worldName);
			
			// Write zone coordinates; the max fields are one past the zone, so both corners are saved
			minX = Math.min(coords[0], coords[3]);
			maxX = Math.max(coords[0], coords[3]) + 1;
			minY = Math.min(coords[1], coords[4]);
			maxY = Math.max(coords[1], coords[4]) + 1;
			minZ = Math.min(coords[2], coords[5]);
			maxZ = Math.max(coords[2], coords[5]) + 1;
			
			// The header keeps inclusive corners. For x values 5 and 2, minX is 2 and maxX is 6,
			// the header holds 2 and 5, and the loops visit x = 2 to 5.
			writer.writeInt(minX);
			writer.writeInt(minY);
			writer.writeInt(minZ);
			writer.writeInt(maxX - 1);
			writer.writeInt(maxY - 1);
			writer.writeInt(maxZ - 1);
			
			if(tpLocation != null) {
				writer.writeBoolean(true);
				
				// Write teleport location
				writer.writeDouble(tpLocation.getX());
				writer.writeDouble(tpLocation.getY());
				writer.writeDouble(tpLocation.getZ());
				writer.writeFloat(tpLocation.getPitch());
				writer.writeFloat(tpLocation.getYaw());
			}
			else writer.writeBoolean(false);
			
			runTaskAsynchronously(ZoneRestorer.PLUGIN_INSTANCE);
		} catch (IOException e) {
			closeWriter();
			listener.onCommandExecuted(commandName, ID, "An error occured while trying to save zone...", true);
		}
	}
	
	/**
	 * Closing the writer comes before the success message, so the file is complete once success is
	 * reported; an IOException from either path reports failure instead.
	 */
	public void run() {
		try {
			if(isAsyncSupported()) {
				runRealAsync();
			}
			else {
				runFakeAsync();
			}
			writer.close();
			listener.onCommandExecuted(commandName, ID, "Successfully saved zone ! Took : " + ((System.currentTimeMillis() - initTime) / 1000.0f) + " second(s).", false);
		} catch (IOException e) {
			e.printStackTrace();
			closeWriter();
			listener.onCommandExecuted(commandName, ID, "An error occured while trying to save zone...", true);
		}
	}
	
	private void closeWriter() {
		try {
			if(writer != null) writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void runRealAsync() throws IOException {
		// The max fields are one past the zone's last block.
		for(int x=minX; x<maxX; x++) {
			for(int y=minY; y<maxY; y++) {
				for(int z=minZ; z<maxZ; z++) {
					writeCoords(x, y, z);
				}
			}
		}
	}
	
	/**
	 * Writes the zone in packets of BLOCK_PACKET_SIZE blocks, each inside a main-thread task. The
	 * atomics hold the next block to write, and startNewSave keeps only one packet task pending at
	 * a time. The async loop waits for that task, sleeps RELOAD_DELAY milliseconds and schedules
	 * the next, until a task stores x at maxX.
	 */
	private void runFakeAsync() throws IOException {
		final ConfigFile config = ZoneRestorer.CONFIG_FILE;
		final AtomicInteger aX = new AtomicInteger(minX);
		final AtomicInteger aY = new AtomicInteger(minY);
		final AtomicInteger aZ = new AtomicInteger(minZ);
		final AtomicBoolean startNewSave = new AtomicBoolean(true);
		// An IOException inside a main-thread task cannot reach this thread, so it is kept here
		// and rethrown after the loop; a later error overwrites an earlier one.
		final IOException[] error = new IOException[1];
		
		// How this works :
		//	- Packet size = number of saved blocks before running a new packet
		//	- Reload delay = delay to wait between each packet
		
		while(aX.get() < maxX) {
			while(!startNewSave.get());
			startNewSave.set(false);
			
			try {
				Thread.sleep(config.RELOAD_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			new BukkitRunnable() {
				
				@SuppressWarnings("deprecation")
				public void run() {
					int i = 0;
					int x = aX.get();
					int y = aY.get();
					int z = aZ.get();
					
					// Save the next packet of blocks
					packet:
					for(; x<maxX; x++) {
						// y reaches maxY, and z reaches maxZ, only when the previous packet ended
						// at the end of a row. They are reset to the minimum here, while a packet
						// that stopped mid-row resumes at the stored position.
						if(y == maxY) {
							y = minY;
						}
						
						for(; y<maxY; y++) {
							if(z == maxZ) {
								z = minZ;
							}
							
							for(; z<maxZ; z++) {
								try {
									writeCoords(x, y, z);
								} catch (IOException e) {
									error[0] = e;
								}
								
								i++;
								// With packet size 3 and z running from 0 to maxZ 2, the third
								// block is written at z 1. z then becomes 2, which equals maxZ, so
								// y advances; if y then equals maxY, x advances too.
								if(i >= config.BLOCK_PACKET_SIZE) {
									// Moves past the block just written, carrying into y and x
									// at the end of a row, so the next packet starts after it.
									if(++z == maxZ && ++y == maxY) x++;
									break packet;
								}
							}
						}
					}
					
					// Store progress
					aX.set(x);
					aY.set(y);
					aZ.set(z);
					startNewSave.set(true);
				}
			}.runTask(ZoneRestorer.PLUGIN_INSTANCE);
		}
		if(error[0] != null) throw error[0];
	}
	
	/**
	 * A record is three int coordinates, the length of the type name as an int, then the name
	 * written one byte per character.
	 */
	@SuppressWarnings("deprecation")
	private void writeCoords(int x, int y, int z) throws IOException {
		// Write loc
		writer.writeInt(x);
		writer.writeInt(y);
		writer.writeInt(z);
		
		// Write block name
		Block block = world.getBlockAt(x, y, z);
		String blockName = block.getState().getType().name();
		writer.writeInt(blockName.length());
		writer.writeBytes(blockName);
	}
	
	/**
	 * Rejects fileName unless its canonical path lies inside base's canonical path, so a name such
	 * as ../other.zone throws an IOException.
	 */
	private static File zoneFile(File base, String fileName) throws IOException {
		File file = new File(base, fileName);
		if(!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid zone name : " + fileName);
		}
		return file;
	}
	
	/**
	 * Only Bukkit versions starting with 1.8 through 1.15 use runRealAsync, which reads blocks on
	 * the async thread; all others use runFakeAsync.
	 */
	private boolean isAsyncSupported() {
		String version = Bukkit.getServer().getBukkitVersion();
		if(version.startsWith("1.8") || version.startsWith("1.9") || version.startsWith("1.10") || version.startsWith("1.11") || version.startsWith("1.12") || version.startsWith("1.13") || version.startsWith("1.14") || version.startsWith("1.15")) return true;
		return false;
	}
}
