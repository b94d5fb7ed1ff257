// Stand-in for Bukkit: holds the one server that the console host runs.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		// Replaces any server already set. Bukkit throws when a server is set a second time.
		Bukkit.server = server;
	}
}
