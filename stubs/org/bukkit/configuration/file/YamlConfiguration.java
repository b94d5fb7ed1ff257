// Stand-in for Bukkit: reads a configuration from a YAML file or stream through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A file that is missing gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		// Only IOException is caught here, so malformed YAML throws. Bukkit's loadConfiguration
		// logs it and returns an empty configuration.
		try (InputStream stream = new FileInputStream(file)) {
			return loadConfiguration(stream);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		Map<String, Object> map = new Yaml().load(stream);
		if (map != null) {
			config.values.putAll(map);
		}
		return config;
	}
}
