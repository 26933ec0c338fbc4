/*
 * Lets a ZoneTask remove itself from the scheduler that runs it.
 */
package me.alvavex.zone_restorer.schedule;

public interface IZoneScheduler {

	public void removeTask(ZoneTask task);
	
}
