/*
 * Runs the plug-in end to end in a Server from the stubs. Each test first empties
 * plugins/ZoneRestorer, then starts a fresh server and feeds console lines and player commands
 * through ServerConsole. It then polls block types and the player's messages until they settle.
 * restart stops the server and starts a new one, so only what the plug-in wrote to disk carries
 * over.
 */
package me.alvavex.zone_restorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import me.alvavex.zone_restorer.utils.Utils;
import me.alvavex.zone_restorer.utils.ZonePacket;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ServerConsole;

/**
 * Runs the plug-in in the server stand-in, loaded from plugin.yml, as the console runner does.
 */
public class ZoneRestorerTest {
	
	/**
	 * The same relative folder the plug-in writes to as "./plugins/ZoneRestorer/".
	 */
	private static final File FOLDER = new File("plugins/ZoneRestorer");
	private Server server;
	
	@Before
	public void start() throws Exception {
		FOLDER.mkdirs();
		// mkdirs first ensures listFiles does not return null; the delete stops zone files and
		// tasks.dat from one test reaching the next.
		for(File file : FOLDER.listFiles()) file.delete();
		server = new Server();
		server.start();
	}
	
	@After
	public void stop() throws Exception {
		server.stop();
		// One test sets server.version, so clearing it keeps the stub's default for the others.
		System.clearProperty("server.version");
	}
	
	private void restart() throws Exception {
		server.stop();
		server = new Server();
		server.start();
	}
	
	private void run(String... lines) throws Exception {
		for(String line : lines) ServerConsole.execute(server, line);
	}
	
	private Material block(int x, int y, int z) {
		return server.getPlayer().getWorld().getBlockAt(x, y, z).getType();
	}
	
	private void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 seconds, then asserts once more so that a
		// timeout fails the test.
		for(int i = 0; i < 100 && !condition.call(); i++) Thread.sleep(100);
		assertTrue(condition.call());
	}
	
	/**
	 * Matches a substring in any message since the last clear.
	 */
	private boolean told(String start) {
		for(String message : server.getPlayer().messages) if(message.contains(start)) return true;
		return false;
	}
	
	/**
	 * Saves the zone between (0, 64, 0) and (x, 64, z), which holds STONE at its first corner, DIRT
	 * at its second and GLASS at (0, 64, 1).
	 */
	private void saveZone(String name, int x, int z) throws Exception {
		// The tool and two clicks set the corners; messages are cleared afterwards so later told
		// checks see only new ones.
		run("setblock 0 64 0 STONE", "setblock " + x + " 64 " + z + " DIRT", "setblock 0 64 1 GLASS", "/zone tool", "click left 0 64 0", "click right " + x + " 64 " + z, "/zone save " + name);
		await(() -> told("Successfully saved zone"));
		server.getPlayer().messages.clear();
	}
	
	private void saveAndRestore() throws Exception {
		// More blocks than the 100 of a save packet
		saveZone("row", 0, 149);
		// The file length checked next is 150 blocks at 16 bytes (2400), plus 441 for the 147 AIR
		// names and 14 for STONE, DIRT and GLASS, plus 41 for the header: 2896 bytes.
		assertEquals(Material.STONE, block(0, 64, 0));
		// The 41 bytes of the header, then 16 bytes and the type's name for each block, written once
		assertEquals(41 + 150 * 16 + 147 * 3 + 5 + 4 + 5, new File(FOLDER, "row.zone").length());
		// The three saved blocks are overwritten; with no type filter every saved block is
		// restored one second later.
		run("setblock 0 64 0 SAND", "setblock 0 64 149 SAND", "setblock 0 64 1 SAND", "/zone schedule row 1 s once");
		await(() -> block(0, 64, 149) == Material.DIRT && block(0, 64, 0) == Material.STONE && block(0, 64, 1) == Material.GLASS);
		restart();
		// The test expects a task that ran once to be gone, so nothing is saved at the stop and
		// tasks.dat is empty.
		assertEquals(0, new File(FOLDER, "tasks.dat").length());
	}
	
	@Test
	public void saveAndRestoreOnAServerThatReadsBlocksOffTheMainThread() throws Exception {
		// The stub server's getBukkitVersion then reports 1.12.2 instead of its 1.16.5 default.
		System.setProperty("server.version", "1.12.2");
		saveAndRestore();
	}
	
	@Test
	public void saveAndRestoreInPackets() throws Exception {
		saveAndRestore();
	}
	
	@Test
	public void filtersRestoreTheTypesTheyName() throws Exception {
		saveZone("zone", 2, 2);
		// Only STONE and DIRT come back, so the GLASS spot stays SAND.
		run("setblock 0 64 0 SAND", "setblock 2 64 2 SAND", "setblock 0 64 1 SAND", "/zone schedule zone 1 s once include STONE DIRT");
		await(() -> block(0, 64, 0) == Material.STONE);
		assertEquals(Material.DIRT, block(2, 64, 2));
		assertEquals(Material.SAND, block(0, 64, 1));
		// exclude restores every type but STONE, so GLASS returns while (0, 64, 0) stays SAND.
		run("setblock 0 64 0 SAND", "setblock 2 64 2 SAND", "/zone schedule zone 1 s once exclude STONE");
		await(() -> block(2, 64, 2) == Material.DIRT);
		assertEquals(Material.GLASS, block(0, 64, 1));
		assertEquals(Material.SAND, block(0, 64, 0));
	}
	
	@Test
	public void settpKeepsTheLocationAndTheBlocks() throws Exception {
		saveZone("zone", 2, 2);
		// The move line sets x, y, z, yaw and pitch, and settp stores that location in the zone
		// file.
		run("move 10.5 70 -3.25 90 45", "/zone settp zone");
		ZonePacket packet = Utils.getZoneShortData("zone");
		assertEquals(10.5, packet.tpLocation.getX(), 0);
		assertEquals(70, packet.tpLocation.getY(), 0);
		assertEquals(-3.25, packet.tpLocation.getZ(), 0);
		assertEquals(90, packet.tpLocation.getYaw(), 0);
		assertEquals(45, packet.tpLocation.getPitch(), 0);
		// A restore after settp checks that rewriting the location kept the saved blocks readable.
		run("setblock 2 64 2 SAND", "/zone schedule zone 1 s once");
		await(() -> block(2, 64, 2) == Material.DIRT);
		// A folder named zone_temp.zone makes the next settp fail with an IOException, which is
		// reported to the player.
		new File(FOLDER, "zone_temp.zone").mkdir();
		run("/zone settp zone");
		assertTrue(told("An error occured while trying to set teleport location..."));
	}
	
	@Test
	public void unscheduleRemovesEveryTaskOfThatNameAndNoOther() throws Exception {
		saveZone("a", 0, 0);
		run("setblock 5 64 0 DIRT", "click left 5 64 0", "click right 5 64 0", "/zone save b");
		await(() -> told("Successfully saved zone"));
		// Zone a is scheduled once and zone b to repeat; the await waits until both have been
		// restored.
		run("/zone schedule a 1 s once", "/zone schedule b 1 s repeat", "setblock 0 64 0 SAND", "setblock 5 64 0 SAND");
		await(() -> block(0, 64, 0) == Material.DIRT && block(5, 64, 0) == Material.DIRT);
		// After a is scheduled twice more and then unscheduled, 2.5 seconds of waiting let b
		// repeat while no task of a is left.
		run("/zone schedule a 1 s repeat", "/zone schedule a 1 s repeat", "/zone unschedule a", "setblock 0 64 0 SAND", "setblock 5 64 0 SAND", "wait 2.5");
		assertEquals(Material.DIRT, block(5, 64, 0));
		assertEquals(Material.SAND, block(0, 64, 0));
	}
	
	@Test
	public void scheduledTasksOutliveAStop() throws Exception {
		saveZone("zone", 2, 2);
		// The repeating task is written to tasks.dat when the server stops and loaded again in
		// onEnable, with its include filter.
		run("/zone schedule zone 1 s repeat include STONE");
		restart();
		run("setblock 0 64 0 SAND", "setblock 0 64 1 SAND");
		await(() -> block(0, 64, 0) == Material.STONE);
		assertEquals(Material.SAND, block(0, 64, 1));
	}
	
	@Test
	public void mistakesAreTold() throws Exception {
		run("/zone save zone");
		assertTrue(told("Set both corners with the save tool first !"));
		// The name "../x" would point outside the plug-in folder; the save must fail and write no
		// plugins/x.zone.
		run("/zone tool", "click left 0 64 0", "click right 1 64 1", "/zone save ../x");
		await(() -> told("An error occured while trying to save zone..."));
		assertFalse(new File("plugins/x.zone").exists());
		// The unknown time unit "x" makes onCommand return false, so the player gets the usage
		// declared in plugin.yml.
		run("/zone settp zone", "/zone schedule zone 1 x once");
		assertTrue(told("Unknown zone : zone"));
		assertTrue(told("/zone tool | save <name>"));
	}
}
