/*
 * Tests UpdateChecker with the test itself as its listener, recording each callback as a string so
 * that the order of events can be compared. The two local servers are started once for the class.
 * Before each checker is built, the page URL and the note port are set as system properties.
 * Failure cases point one of the two at a port that was closed again straight after binding it.
 */
package me.alvavex.highlight_library.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.UpdateServers;

/**
 * Runs the update checker against the stand-in of its two servers.
 */
public class UpdateCheckerTest implements UpdateCheckerListener {
	
	private static String page, notePort;
	private final List<String> events = new ArrayList<String>();
	
	@BeforeClass
	public static void startServers() throws Exception {
		// ports[0] serves the versions page and ports[1] serves the notes, as used below.
		int[] ports = UpdateServers.start(new File("../stubs"), 0, 0);
		page = "https://localhost:" + ports[0] + "/versions";
		notePort = "" + ports[1];
	}
	
	private UpdateChecker checker(String page, String notePort, String pluginName) {
		// Both properties are overwritten just before each constructor call.
		System.setProperty("highlight.versions.url", page);
		System.setProperty("highlight.update.port", notePort);
		return new UpdateChecker(this, pluginName);
	}
	
	/**
	 * Binding port 0 gets a free port, and closing the socket leaves that number with nothing
	 * listening, so connecting to it fails.
	 */
	private static String closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "" + socket.getLocalPort();
	}
	
	@Test
	public void findsTheVersionAndItsNote() throws Exception {
		UpdateChecker checker = checker(page, notePort, "ZoneRestorer");
		checker.checkVersion();
		// JUnit makes a new instance for each test, so events holds only this test's callbacks.
		assertEquals("[found 1.3]", events.toString());
		assertEquals(Files.readAllLines(new File("../stubs/notes/ZoneRestorer-1.3.txt").toPath()), checker.readUpdateNote("1.3"));
	}
	
	@Test
	public void failuresAreTold() throws Exception {
		checker(page, notePort, "Unlisted").checkVersion();
		checker(page, notePort, "Unfinished").checkVersion();
		// An unreachable versions page is reported through onGoogleConnectionFailure, recorded as
		// "page failure".
		checker("https://localhost:" + closedPort() + "/versions", notePort, "ZoneRestorer").checkVersion();
		// With the note port closed, readUpdateNote returns an empty list and the listener gets an
		// update server failure.
		assertTrue(checker(page, closedPort(), "ZoneRestorer").readUpdateNote("1.3").isEmpty());
		assertEquals("[not found, not found, page failure, update server failure]", events.toString());
	}
	
	public void onVersionFound(String version) {
		events.add("found " + version);
	}
	
	public void onVersionNotFound() {
		events.add("not found");
	}
	
	public void onGoogleConnectionFailure() {
		events.add("page failure");
	}
	
	public void onUpdateServerConnectionFailure() {
		events.add("update server failure");
	}
}
