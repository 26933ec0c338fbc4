package me.alvavex.zone_restorer.save;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.alvavex.zone_restorer.schedule.ZoneTask;

/**
 * Saves the tasks to "./plugins/ZoneRestorer/tasks.dat", each as the fields of its task data in
 * their order, and replaces what the last stop saved.
 */
public class TasksSaver {
	
	public TasksSaver(ZoneTask[] tasks) {
		File path = new File("./plugins/ZoneRestorer/");
		path.mkdirs();
		try {
			// FileOutputStream truncates, so an empty task array leaves an empty file.
			DataOutputStream writer = new DataOutputStream(new FileOutputStream(new File(path, "tasks.dat")));
			for(ZoneTask task : tasks) {
				for(Object field : task.getTaskData()) write(writer, field);
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void write(DataOutputStream writer, Object field) throws IOException {
		// Only Boolean, Long, String and List fields are handled; any other type fails the List
		// cast.
		if(field instanceof Boolean) writer.writeBoolean((Boolean) field);
		else if(field instanceof Long) writer.writeLong((Long) field);
		else if(field instanceof String) {
			// writeBytes keeps the low eight bits of each char, one byte per char, so this length
			// is also the byte count.
			writer.writeInt(((String) field).length());
			writer.writeBytes((String) field);
		}
		else {
			// A list is written as its size, then its elements
			List<?> list = (List<?>) field;
			writer.writeInt(list.size());
			for(Object element : list) write(writer, element);
		}
	}
}
