/*
 * Starts the plug-in. onEnable publishes the instance and config in static fields for other
 * classes, builds the scheduler, reloads the saved tasks and only then registers the zone command
 * and its click listener. onDisable stops the scheduler.
 */
package me.alvavex.zone_restorer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.alvavex.zone_restorer.config.ConfigFile;
import me.alvavex.zone_restorer.schedule.ZoneScheduler;
import me.alvavex.zone_restorer.schedule.ZoneTask;
import me.alvavex.zone_restorer.utils.Utils;

import org.bukkit.plugin.java.JavaPlugin;

public class ZoneRestorer extends JavaPlugin {
	
	/**
	 * Null until onEnable runs; ZoneLoader reads it to schedule its task and to log.
	 */
	public static ZoneRestorer PLUGIN_INSTANCE;
	public static ConfigFile CONFIG_FILE;
	private ZoneScheduler scheduler;
	
	@Override
	public void onEnable() {
		PLUGIN_INSTANCE = this;
		CONFIG_FILE = Utils.getDefaultConfigFile();
		scheduler = new ZoneScheduler();
		// Tasks are reloaded before the command is registered, so no command can reach the
		// scheduler before its saved tasks are back.
		loadTasks();
		
		ZoneCommand command = new ZoneCommand(scheduler);
		getCommand("zone").setExecutor(command);
		getServer().getPluginManager().registerEvents(command, this);
	}
	
	@Override
	public void onDisable() {
		scheduler.stop();
	}
	
	/**
	 * Gives the scheduler back the tasks that TasksSaver saved at the last stop; their intervals
	 * start again now.
	 */
	private void loadTasks() {
		File file = new File("./plugins/ZoneRestorer/tasks.dat");
		if(!file.exists()) return;
		try {
			DataInputStream reader = new DataInputStream(new FileInputStream(file));
			// Records are read while bytes remain; the field order must match what TasksSaver
			// writes from getTaskData: repeat, name, interval, include, then the count and the
			// types.
			while(reader.available() > 0) {
				boolean repeat = reader.readBoolean();
				String name = Utils.readString(reader);
				long interval = reader.readLong();
				boolean include = reader.readBoolean();
				List<String> blockTypes = new ArrayList<String>();
				for(int i = reader.readInt(); i > 0; i--) blockTypes.add(Utils.readString(reader));
				scheduler.addTask(new ZoneTask(name, System.currentTimeMillis(), interval, repeat, blockTypes, include, scheduler));
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the tasks read so far stay scheduled and the rest are lost.
			e.printStackTrace();
		}
	}
}
