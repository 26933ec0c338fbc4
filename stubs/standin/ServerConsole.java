// Console runner of the server stand-in (see org.bukkit.Server): starts the plug-in, then reads
// lines from standard input until "stop" or the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ServerConsole {
	
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = reader.readLine()) != null && !line.trim().equals("stop")) {
			try {
				execute(server, line);
			} catch(Exception e) {
				System.out.println("Unable to run " + line + " : " + e);
			}
		}
		server.stop();
		System.exit(0);
	}
	
	/**
	 * Runs one console line: /command args, click left|right X Y Z, setblock X Y Z TYPE, block X Y Z,
	 * move X Y Z YAW PITCH or wait SECONDS.
	 */
	public static void execute(final Server server, String line) throws Exception {
		final String[] args = line.trim().split(" +");
		final Player player = server.getPlayer();
		final World world = player.getWorld();
		if(args[0].startsWith("/")) {
			final PluginCommand command = server.getPluginCommand(args[0].substring(1));
			server.sync(() -> {
				if(command == null) player.sendMessage("Unknown command.");
				else command.execute(player, args[0].substring(1), Arrays.copyOfRange(args, 1, args.length));
			});
		}
		else if(args[0].equals("click")) {
			final Block block = block(world, args, 2);
			final Action action = args[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			server.sync(() -> {
				PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getInventory().getItemInHand(), block);
				server.getPluginManager().callEvent(event);
				// An uncancelled left click breaks the block
				if(!event.isCancelled() && action == Action.LEFT_CLICK_BLOCK) block.setType(Material.AIR);
			});
		}
		else if(args[0].equals("setblock")) server.sync(() -> block(world, args, 1).setType(Material.valueOf(args[4])));
		else if(args[0].equals("block")) System.out.println(block(world, args, 1).getType());
		else if(args[0].equals("move")) {
			final Location location = new Location(world, Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), Float.parseFloat(args[4]), Float.parseFloat(args[5]));
			server.sync(() -> player.teleport(location));
		}
		else if(args[0].equals("wait")) Thread.sleep((long) (Double.parseDouble(args[1]) * 1000));
		else System.out.println("Unknown line : " + line);
	}
	
	private static Block block(World world, String[] args, int from) {
		return world.getBlockAt(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
	}
}
