// Stand-in of the Bukkit server API, not the real one: hands events to the registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	
	private final List<Listener> listeners = new ArrayList<Listener>();
	
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}
	
	public void callEvent(Object event) {
		for(Listener listener : listeners) {
			for(Method method : listener.getClass().getMethods()) {
				try {
					// Unlike Bukkit, priority and ignoreCancelled are ignored.
					if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
				} catch(ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
