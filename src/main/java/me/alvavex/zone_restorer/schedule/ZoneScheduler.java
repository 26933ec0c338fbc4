/*
 * Runs scheduled zone tasks on an async loop, which starts when the scheduler is built and polls
 * every task with the current time about once per second. Tasks live in an array where each task's
 * index is its ID. add and remove swap in a new array, so the loop iterates a snapshot. A name map
 * groups tasks so they can be removed by name. Stopping ends the loop and passes the current tasks
 * to TasksSaver.
 */
package me.alvavex.zone_restorer.schedule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.alvavex.zone_restorer.ZoneRestorer;
import me.alvavex.zone_restorer.save.TasksSaver;

import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ZoneScheduler extends BukkitRunnable implements IZoneScheduler {
	
	/**
	 * Each change builds and assigns a new array, and volatile makes the new array visible to the
	 * polling thread.
	 */
	private volatile ZoneTask[] tasks = new ZoneTask[0];
	private BukkitTask task;
	private AtomicBoolean STOP = new AtomicBoolean(false);
	private Map<String, ZoneTask[]> tasksByName = new HashMap<String, ZoneTask[]>();
	
	public ZoneScheduler() {
		task = runTaskAsynchronously(ZoneRestorer.PLUGIN_INSTANCE);
	}
	
	public synchronized void addTask(ZoneTask task) {
		// The ID is the task's index in the tasks array
		int ID = tasks.length;
		task.setID(ID);
		ZoneTask[] tasks = new ZoneTask[this.tasks.length + 1];
		System.arraycopy(this.tasks, 0, tasks, 0, this.tasks.length);
		tasks[tasks.length-1] = task;
		this.tasks = tasks;
		
		String name = task.getName();
		if(tasksByName.containsKey(name)) {
			ZoneTask[] namedTasks = tasksByName.get(name);
			ZoneTask[] newNamedTasks = new ZoneTask[namedTasks.length + 1];
			System.arraycopy(namedTasks, 0, newNamedTasks, 0, namedTasks.length);
			newNamedTasks[newNamedTasks.length-1] = task;
			tasksByName.replace(name, newNamedTasks);
		}
		else tasksByName.put(name, new ZoneTask[] {task});
	}
	
	/**
	 * Removing shifts every later task down one slot and lowers its ID to match. For [A, B, C]
	 * with IDs 0, 1 and 2, removing B leaves [A, C], and C's ID becomes 1.
	 */
	@Override
	public synchronized void removeTask(ZoneTask task) {
		int ID = task.getID();
		// A task that already fired and left is not removed again
		if(ID >= tasks.length || tasks[ID] != task) return;
		ZoneTask[] tasks = new ZoneTask[this.tasks.length - 1];
        System.arraycopy(this.tasks, 0, tasks, 0, ID);
        System.arraycopy(this.tasks, ID + 1, tasks, ID, this.tasks.length - ID - 1);
        this.tasks = tasks;
        for(int i=ID;i<this.tasks.length;i++) {
        	this.tasks[i].setID(this.tasks[i].getID()-1);
        }
	}
	
	/**
	 * Removes each task added under name, then drops the name from the map.
	 */
	public synchronized void removeTask(String name) {
		if(tasksByName.containsKey(name)) {
			ZoneTask[] tasks = tasksByName.get(name);
			for(ZoneTask task : tasks) {
				removeTask(task);
			}
			tasksByName.remove(name);
		}
	}
	
	public void run() {
		while(!STOP.get()) {
			
			for(ZoneTask task : tasks){
				task.update(System.currentTimeMillis());
			}
			
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() {
		STOP.set(true);
		task.cancel();
		
		new TasksSaver(tasks);
	}
}
