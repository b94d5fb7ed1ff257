// Stand-in for Bukkit: a sender on the console host, the console or a player; what it is sent is printed with its name.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private double health = 20;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Ops hold every permission, and others none. */
	public boolean hasPermission(String permission) {
		return Bukkit.getServer().ops.contains(name);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	/** Takes the player off line, on the main thread only; a later line from the same name joins again. */
	public void kickPlayer(String message) {
		if (!Bukkit.getServer().isPrimaryThread()) {
			throw new IllegalStateException("Asynchronous player kick!");
		}
		System.out.println(name + " was kicked: " + message);
		Bukkit.getServer().players.remove(name);
	}

	public void damage(double amount) {
		health -= amount;
		// Death only prints here. In Bukkit a death event is also fired and the player respawns.
		if (health <= 0) {
			System.out.println(name + " died");
		}
	}
}
