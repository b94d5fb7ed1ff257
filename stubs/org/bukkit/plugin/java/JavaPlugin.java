// Stand-in for Bukkit: a plugin's base class; its data folder is plugins/<name>/ in the server's folder,
// and its resources are those of its jar (its classpath).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private FileConfiguration config;

	/** The host calls this with the name from plugin.yml before it enables the plugin. */
	public void init(String name) {
		this.name = name;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return new File(getServer().getFolder(), "plugins/" + name);
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	/** Copies the jar's resource into the data folder; a file already there is overwritten only with replace. */
	public void saveResource(String resourcePath, boolean replace) {
		File file = new File(getDataFolder(), resourcePath);
		// A file already there is skipped silently here. Bukkit logs a warning when replace is
		// false.
		if (replace || !file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream stream = getResource(resourcePath)) {
				Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Could not save " + file, e);
			}
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads the data folder's config.yml, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		config.setDefaults(YamlConfiguration.loadConfiguration(getResource("config.yml")));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
