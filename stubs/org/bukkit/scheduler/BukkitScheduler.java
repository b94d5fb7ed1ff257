// Stand-in for Bukkit: the scheduler; a task that a plugin hands in runs on the host's main thread, after the line that it came from.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	/**
	 * Returns nothing here. Bukkit's runTask returns a BukkitTask.
	 */
	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** Runs the tasks handed in so far; the host calls it on its main thread. */
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null;) {
			task.run();
		}
	}
}
