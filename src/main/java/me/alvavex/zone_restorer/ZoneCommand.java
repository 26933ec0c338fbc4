/*
 * Handles the player-only /zone command and the clicks of the save tool. Left and right clicks
 * with the tool store two corner blocks per player, and "save" passes those corners to a ZoneSaver
 * under a fresh numeric ID. The ID is kept in senders so that the started and executed callbacks
 * send their messages to the player who asked; the executed callback also drops the entry. "settp"
 * rewrites a zone's teleport location, and "schedule" and "unschedule" add or remove scheduler
 * tasks. Returning false makes the server show the command's usage.
 */
package me.alvavex.zone_restorer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.alvavex.zone_restorer.save.ZoneSaver;
import me.alvavex.zone_restorer.schedule.ZoneScheduler;
import me.alvavex.zone_restorer.schedule.ZoneTask;
import me.alvavex.zone_restorer.utils.Utils;
import me.alvavex.zone_restorer.utils.ZonePacket;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * The zone command, the save tool's corners, and the messages of the commands it started, sent back
 * to their senders.
 */
public class ZoneCommand implements CommandExecutor, Listener, ICommandsListener {
	
	private ZoneScheduler scheduler;
	/**
	 * Index 0 is set by a left click and index 1 by any other click; either may still be null, and
	 * entries are never removed here.
	 */
	private Map<Player, Block[]> corners = new HashMap<Player, Block[]>();
	/**
	 * An entry is added on each save and removed by onCommandExecuted; onCommandStarted needs the
	 * entry to still be there.
	 */
	private Map<Long, CommandSender> senders = new ConcurrentHashMap<Long, CommandSender>();
	private long nextID;
	
	public ZoneCommand(ZoneScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A sender that is not a player, or a bare "/zone", returns false and so gets the usage.
		if(!(sender instanceof Player) || args.length == 0) return false;
		Player player = (Player) sender;
		if(args[0].equals("tool")) {
			player.getInventory().addItem(Utils.getSaveTool());
			player.sendMessage("Left click a block to set the first corner, right click for the second !");
			return true;
		}
		// Every subcommand other than tool needs a zone name in args[1].
		if(args.length < 2) return false;
		String name = args[1];
		
		if(args[0].equals("save")) {
			Block[] zone = corners.get(player);
			if(zone == null || zone[0] == null || zone[1] == null) {
				player.sendMessage(ChatColor.RED + "Set both corners with the save tool first !");
				return true;
			}
			// The ID is registered before ZoneSaver is built because both callbacks look the
			// sender up by that ID.
			long ID = nextID++;
			senders.put(ID, player);
			new ZoneSaver(player.getWorld(), new int[] {zone[0].getX(), zone[0].getY(), zone[0].getZ(), zone[1].getX(), zone[1].getY(), zone[1].getZ()}, name, this, ID);
		}
		else if(args[0].equals("settp")) {
			ZonePacket packet = Utils.getZoneShortData(name);
			if(packet == null) {
				player.sendMessage(ChatColor.RED + "Unknown zone : " + name);
				return true;
			}
			packet.tpLocation = player.getLocation();
			try {
				new ZoneSaver(packet);
				player.sendMessage("Successfully set teleport location of zone " + name + " !");
			} catch(IOException e) {
				player.sendMessage(ChatColor.RED + "An error occured while trying to set teleport location...");
			}
		}
		else if(args[0].equals("schedule") && args.length >= 5) {
			boolean repeat = args[4].equals("repeat");
			boolean include = args.length > 5 && args[5].equals("include");
			// Without a sixth argument include is false and the type list is empty, so
			// ZoneLoader's contains(type) == include test keeps every block.
			if(!repeat && !args[4].equals("once") || args.length > 5 && !include && !args[5].equals("exclude")) return false;
			// Math.min keeps subList in range, so "include" with no types gives an empty list
			// instead of throwing.
			List<String> blockTypes = new ArrayList<String>(Arrays.asList(args).subList(Math.min(6, args.length), args.length));
			try {
				long interval = Utils.calculateInterval(Integer.parseInt(args[2]), args[3]);
				scheduler.addTask(new ZoneTask(name, System.currentTimeMillis(), interval, repeat, blockTypes, include, scheduler));
			} catch(NumberFormatException | IndexOutOfBoundsException e) {
				// Not a number, or a time unit that is not in Utils.TIME_UNITS
				return false;
			}
			player.sendMessage("Successfully scheduled zone " + name + " !");
		}
		else if(args[0].equals("unschedule")) {
			// The confirmation is sent even if no task has that name.
			scheduler.removeTask(name);
			player.sendMessage("Successfully unscheduled zone " + name + " !");
		}
		else return false;
		return true;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Block block = event.getClickedBlock();
		// The equals call is made on the tool, so a null item in hand simply fails the test; the
		// event is cancelled only for tool clicks on a block.
		if(block == null || !Utils.getSaveTool().equals(event.getItem())) return;
		event.setCancelled(true);
		
		// A left click sets the first corner, a right click the second
		int corner = event.getAction() == Action.LEFT_CLICK_BLOCK ? 0 : 1;
		Player player = event.getPlayer();
		// The pair is created on the first click, so a player who set only one corner still has a
		// null in the other slot.
		if(!corners.containsKey(player)) corners.put(player, new Block[2]);
		corners.get(player)[corner] = block;
		player.sendMessage("Corner " + (corner + 1) + " set to " + block.getX() + " " + block.getY() + " " + block.getZ() + " !");
	}
	
	@Override
	public void onCommandStarted(String commandName, long ID, String message) {
		// Assumes the ID is still registered; an unknown ID would throw a NullPointerException.
		senders.get(ID).sendMessage(message);
	}
	
	@Override
	public void onCommandExecuted(String commandName, long ID, String message, boolean error) {
		// remove both ends the mapping and returns the sender; the conditional is an Object, so a
		// success message gets an empty prefix.
		senders.remove(ID).sendMessage((error ? ChatColor.RED : "") + message);
	}
}
