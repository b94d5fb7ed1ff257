// Stand-in for Bukkit: the handlers of one kind of event, each with the plugin that registered it.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class HandlerList {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void register(Plugin plugin, Listener listener, Method method) {
		handlers.add(new Handler(plugin, listener, method));
	}

	public void unregister(Plugin plugin) {
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	public void call(Object event) throws ReflectiveOperationException {
		for (Handler handler : new ArrayList<>(handlers)) {
			// An exception here stops the call. Bukkit logs it and goes on to the next handler.
			handler.method.invoke(handler.listener, event);
		}
	}
}
