package me.alvavex.zone_restorer.config;

public class ConfigFile {
	
	/**
	 * The tests count on 100 here: their 150-block zone must span more than one packet.
	 */
	public final int BLOCK_PACKET_SIZE;
	public final int RELOAD_DELAY;
	/**
	 * Kept as given; nothing reads them yet.
	 */
	public final boolean[] FLAGS;
	
	/**
	 * @param blockPacketSize number of blocks a save packet covers.
	 * @param reloadDelay milliseconds to wait between two save packets.
	 */
	public ConfigFile(int blockPacketSize, int reloadDelay, boolean flag1, boolean flag2, boolean flag3) {
		BLOCK_PACKET_SIZE = blockPacketSize;
		RELOAD_DELAY = reloadDelay;
		FLAGS = new boolean[] {flag1, flag2, flag3};
	}
}
