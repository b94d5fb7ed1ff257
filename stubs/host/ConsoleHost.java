// Stand-in for a Bukkit server's console: loads the plugin that plugin.yml names and enables it,
// then reads lines "NAME TEXT" until the input ends, and disables it; chat events run off the main thread, as on
// a server. Vault's stand-in is its economy, unless it is started with --no-vault; the report server's stand-in runs beside it.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleHost {
	public final Server server;
	private final boolean vault;
	public ReportServer reports;
	private JavaPlugin plugin;
	private Map<String, Map<String, Object>> commands;

	public ConsoleHost(File folder, boolean vault) {
		server = new Server(folder);
		this.vault = vault;
	}

	public static void main(String[] args) throws Exception {
		new ConsoleHost(new File("."), !Arrays.asList(args).contains("--no-vault")).run(System.in);
	}

	public void run(InputStream in) throws Exception {
		enable();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			for (String line; (line = reader.readLine()) != null;) {
				line(line);
			}
		} finally {
			disable();
		}
	}

	@SuppressWarnings("unchecked")
	public void enable() throws Exception {
		Bukkit.setServer(server);
		reports = new ReportServer();
		if (vault) {
			Vault economy = new Vault();
			server.getPluginManager().addPlugin("Vault", economy);
			server.getServicesManager().register(Economy.class, economy);
		}
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) description.get("name");
		plugin.init(name);
		server.getPluginManager().addPlugin(name, plugin);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
		reports.stop();
	}

	/** A line "NAME TEXT": TEXT that starts with / is a command from NAME, any other is chat, handled on a thread of its own. */
	public void line(String line) throws Exception {
		String[] parts = line.trim().split(" ", 2);
		if (parts.length == 2) {
			Player sender = server.players.computeIfAbsent(parts[0], Player::new);
			if (parts[1].startsWith("/")) {
				command(sender, parts[1].substring(1).split(" +"));
			} else {
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(sender, parts[1]);
				FutureTask<Object> async = new FutureTask<>(() -> {
					AsyncPlayerChatEvent.getHandlerList().call(chat);
					return null;
				});
				new Thread(async).start();
				async.get();
				server.broadcastMessage("<" + sender.getName() + "> " + chat.getMessage());
				// Tasks that the chat handlers handed in run here, straight after the broadcast. A
				// Bukkit server runs them on a later tick.
				server.getScheduler().tick();
			}
		}
	}

	/** Hands a label that plugin.yml declares, as a command or an alias, to the plugin. */
	@SuppressWarnings("unchecked")
	private void command(Player sender, String[] words) {
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (sender.getName().equals("console") && words[0].equalsIgnoreCase("op") && args.length == 1) {
			server.ops.add(args[0]);
			sender.sendMessage("Made " + args[0] + " a server operator");
			return;
		}
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<String> names = new ArrayList<>((List<String>) command.getValue().getOrDefault("aliases", List.of()));
			names.add(command.getKey());
			if (names.stream().anyMatch(words[0]::equalsIgnoreCase)) {
				plugin.onCommand(sender, new Command(command.getKey()), words[0], args);
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}
}
