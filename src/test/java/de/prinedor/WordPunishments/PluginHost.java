package de.prinedor.WordPunishments;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import host.ConsoleHost;

/** Runs the plugin in the console host, in a server folder of the test's own, and reads what it prints. */
public abstract class PluginHost {
	/**
	 * A fresh server folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected ConsoleHost host;
	protected boolean vault = true;

	/** Enables the plugin on the first call, then feeds the lines; returns what was printed meanwhile. */
	protected String say(String... lines) throws Exception {
		// Only what this call prints is returned.
		out.reset();
		// The host and its senders print to System.out, so it is captured here. Autoflush keeps
		// nothing waiting in the stream.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The host is made on the first call, so a test can write files and set vault before
			// it.
			if (host == null) {
				host = new ConsoleHost(folder.getRoot(), vault);
				host.enable();
			}
			for (String line : lines) {
				host.line(line);
			}
		} finally {
			// Restored even when a line throws, so later output is not swallowed.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	@After
	public void disable() {
		if (host != null) {
			host.disable();
		}
	}

	protected File file(String name) {
		// The folder that JavaPlugin.getDataFolder gives a plugin named WordPunishments.
		return new File(folder.getRoot(), "plugins/WordPunishments/" + name);
	}

	protected void write(String name, String text) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.writeString(file(name).toPath(), text);
	}

	protected Map<String, Object> read(String name) throws IOException {
		return new Yaml().load(Files.readString(file(name).toPath()));
	}
}
