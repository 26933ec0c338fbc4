// Stand-in of a Minecraft server, not the real one: one world named "world" with one player in it,
// a main thread, and the plug-in that plugin.yml on the class path names. Its Minecraft version is the
// system property server.version.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final World world = new World("world");
	private final Player player = new Player(new Location(world, 0, 64, 0, 0, 0));
	private final Thread mainThread = new Thread(new Runnable() {
		public void run() {
			try {
				while(true) {
					try {
						tasks.take().run();
					} catch(RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch(InterruptedException e) {
				// The server stopped
			}
		}
	}, "Server thread");
	private JavaPlugin plugin;
	
	public String getBukkitVersion() {
		// Without server.version this stub reports 1.16.5; a real server reports the version it
		// runs.
		return System.getProperty("server.version", "1.16.5") + "-R0.1-SNAPSHOT";
	}
	
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}
	
	/**
	 * Loads the plug-in as plugin.yml declares it, with the commands declared there, and enables it.
	 */
	public void start() throws Exception {
		Bukkit.setServer(this);
		mainThread.setDaemon(true);
		mainThread.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml"), "UTF-8"));
		String line, main = null, command = null;
		while((line = reader.readLine()) != null) {
			if(line.startsWith("main:")) main = line.substring(5).trim();
			else if(line.matches("  \\w+:")) commands.put(command = line.trim().replace(":", ""), new PluginCommand("/" + command));
			else if(line.trim().startsWith("usage:")) commands.put(command, new PluginCommand(line.trim().substring(6).trim()));
		}
		reader.close();
		plugin = (JavaPlugin) Class.forName(main).newInstance();
		sync(plugin::onEnable);
	}
	
	public void stop() throws Exception {
		sync(plugin::onDisable);
		mainThread.interrupt();
	}
	
	public void runTask(Runnable task) {
		tasks.add(task);
	}
	
	/**
	 * Runs the task on the main thread and waits for it to end.
	 */
	public void sync(Runnable task) throws Exception {
		FutureTask<Object> future = new FutureTask<Object>(task, null);
		tasks.add(future);
		future.get();
	}
}
