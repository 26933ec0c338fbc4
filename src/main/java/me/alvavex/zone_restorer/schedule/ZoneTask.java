/*
 * Holds one scheduled zone reload. When it is polled with a time at least interval milliseconds
 * past its base time, it runs a ZoneLoader for its zone name with its block type filter. It then
 * either restarts its interval from that time or removes itself from the scheduler.
 */
package me.alvavex.zone_restorer.schedule;

import java.util.List;

import me.alvavex.zone_restorer.load.ZoneLoader;

public class ZoneTask {
	
	private int ID;
	private IZoneScheduler scheduler;
	private long baseTime, interval;
	private boolean repeat;
	private String name;
	
	private List<String> blockTypes;
	private boolean include;
	
	public ZoneTask(String name, long baseTime, long interval, boolean repeat, List<String> blockTypes, boolean include, IZoneScheduler scheduler) {
		this.baseTime = baseTime;
		this.interval = interval;
		this.repeat = repeat;
		this.scheduler = scheduler;
		this.name = name;
		this.blockTypes = blockTypes;
		this.include = include;
	}
	
	public void setID(int ID) {
		this.ID = ID;
	}
	
	public int getID() {
		return ID;
	}
	
	public String getName() {
		return name;
	}
	
	public void update(long time) {
		if(time >= baseTime + interval) {
			new ZoneLoader(name, blockTypes, include);
			
			if(repeat) baseTime = time;
			else scheduler.removeTask(this);
		}
	}
	
	/**
	 * The order is repeat, name, interval, include, blockTypes; the base time is not included.
	 */
	public Object[] getTaskData() {
		return new Object[] {repeat, name, interval, include, blockTypes};
	}
}
