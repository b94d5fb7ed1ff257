// Stand-in for Bukkit: the priority that the plugin's handler asks for.
package org.bukkit.event;

public enum EventPriority {
	MONITOR
}
