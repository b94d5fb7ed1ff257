// Stand-in for Bukkit: the server that the console host plays; its folder holds plugins/.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();
	/** The names that hold every permission: the console and the ops. */
	public final Set<String> ops = new HashSet<>(Set.of("console"));
	/** The senders on line by name; the console is always among them. */
	public final Map<String, Player> players = new LinkedHashMap<>(Map.of("console", new Player("console")));

	public Server(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The main thread is the one that made the server. */
	public boolean isPrimaryThread() {
		return Thread.currentThread() == mainThread;
	}

	public String getServerName() {
		return "Console Host";
	}

	public int getPort() {
		return 25565;
	}

	public String getMotd() {
		return "A Minecraft Server";
	}

	public String getVersion() {
		return "console host stand-in";
	}

	/**
	 * Returns nothing here. Bukkit's returns how many received the message.
	 */
	public void broadcastMessage(String message) {
		for (Player player : new ArrayList<>(players.values())) {
			player.sendMessage(message);
		}
	}
}
