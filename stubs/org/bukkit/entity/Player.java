// Stand-in of the Bukkit server API, not the real one: the one player, whose messages are printed
// and kept.
package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	
	public Player(Location location) {
		this.location = location;
	}
	
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}
	
	public Location getLocation() {
		return location;
	}
	
	public World getWorld() {
		return location.getWorld();
	}
	
	public PlayerInventory getInventory() {
		return inventory;
	}
	
	/**
	 * Always true here, unlike Bukkit, whose teleport can fail and return false.
	 */
	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}
}
