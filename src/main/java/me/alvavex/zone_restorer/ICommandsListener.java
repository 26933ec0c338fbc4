package me.alvavex.zone_restorer;

/**
 * Told when a command started by a sender, under that command's ID, starts and ends.
 */
public interface ICommandsListener {
	
	public void onCommandStarted(String commandName, long ID, String message);
	
	/**
	 * error marks a failed command; ZoneCommand forgets the ID's sender here.
	 */
	public void onCommandExecuted(String commandName, long ID, String message, boolean error);
	
}
