/*
 * Runs the plugin: it owns the word list file, the optional Vault economy and the /WordPunishments
 * command with its aliases /Wopu and /wp. onEnable writes the default config and word list files
 * when they are missing, registers ChatListener if enabledbydefault is true, and looks up the
 * economy that ChatListener uses for the pay mode. getWordList loads WordList.yml lazily, with the
 * jar copy as defaults. The add and remove commands change the words and prices lists together,
 * save them, then reload, and ChatListener rereads the lists on each chat message. The on and off
 * commands register and unregister the listener at runtime.
 */
package de.prinedor.WordPunishments;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WordPunishments extends JavaPlugin {

	/**
	 * Assigned by setupEconomy when Vault and an Economy provider are present and left null
	 * otherwise; ChatListener checks for null before the pay mode.
	 */
	public Economy economy = null;

	/**
	 * Loaded lazily through getWordList. WordListFile is fixed to WordList.yml in the data folder
	 * on the first reload.
	 */
	private FileConfiguration WordList = null;
	private File WordListFile = null;

	/**
	 * Rereads WordList.yml from disk and replaces the in-memory configuration. Keys missing from
	 * the file fall back to the jar's WordList.yml through setDefaults.
	 */
	public void reloadWordList() {
		if (WordListFile == null) {
			WordListFile = new File(getDataFolder(), "WordList.yml");
		}
		WordList = YamlConfiguration.loadConfiguration(WordListFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("WordList.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(defConfigStream);
			WordList.setDefaults(defConfig);
		}
	}

	/**
	 * Loads the file on first use, so callers can use the list without calling reloadWordList
	 * first.
	 */
	public FileConfiguration getWordList() {
		if (WordList == null) {
			reloadWordList();
		}
		return WordList;
	}

	/**
	 * Does nothing if the list was never loaded. An IOException is logged, not rethrown.
	 */
	public void saveWordList() {
		if (WordList == null || WordListFile == null) {
			return;
		}
		try {
			getWordList().save(WordListFile);
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE,
					"Could not save config to " + WordListFile, ex);
		}
	}

	/**
	 * Returns true only when the Vault plugin is present and an Economy provider is registered;
	 * economy is assigned on that path.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		economy = rsp.getProvider();
		return economy != null;
	}

	@Override
	public void onEnable() {
		// This is read before saveDefaultConfig, so on a first start the value comes from the jar
		// config supplied as defaults.
		if (getConfig().getBoolean("enableLogging")) {
			try {
				// Construct data
				String data = "s_name="
						+ URLEncoder.encode(getServer().getServerName(),
								"UTF-8");
				data += "&"
						+ "s_port="
						+ URLEncoder.encode(Integer.toString(getServer().getPort()),
								"UTF-8");
				data += "&" + "s_motd="
						+ URLEncoder.encode(getServer().getMotd(), "UTF-8");
				data += "&" + "s_version="
						+ URLEncoder.encode(getServer().getVersion(), "UTF-8");
				// The startup report sends the same form as the error reports, with the text start
				// in place of a stack trace. An IOException is swallowed so enabling continues.
				data += "&" + "s_error="
						+ URLEncoder.encode("start", "UTF-8");

				// Send data
				URL url = new URL(
						"http://test.reports.example/ip/index.php?logger=true");
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length",
						String.valueOf(data.length()));
				OutputStreamWriter writer = new OutputStreamWriter(
						connection.getOutputStream());
				writer.write(data);
				writer.flush();

				// Get the response
				new BufferedReader(
						new InputStreamReader(connection.getInputStream())).close();
				writer.close();
			} catch (IOException e) {
			}
		}
		// Copies config.yml and WordList.yml from the jar only when they are absent, so edited
		// files are kept.
		saveDefaultConfig();
		if (!new File(getDataFolder(), "WordList.yml").exists()) {
			saveResource("WordList.yml", false);
		}
		// With enabledbydefault false, the listener stays unregistered until /wp on is run.
		if (getConfig().getBoolean("enabledbydefault")) {
			getServer().getPluginManager().registerEvents(new ChatListener(this),
					this);
		}
		// The economy lookup runs last; ChatListener only needs it when a pay mode fires.
		if (!setupEconomy()) {
			System.out
					.print("Economy functions disabled due to no Vault dependency found!");
		} else {
			System.out.print(economy.getName()
					+ " installed, enabling Economy functions");
		}
	}

	@Override
	public void onDisable() {
		// Removes this plugin's chat listeners, undoing both onEnable and /wp on.
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		try {
			// The three names cover the main command and its aliases; any other name returns
			// false.
			if ((cmd.getName().equalsIgnoreCase("WordPunishments"))
					|| (cmd.getName().equalsIgnoreCase("Wopu"))
					|| (cmd.getName().equalsIgnoreCase("wp"))) {

				// Command: Help
				if (args.length == 0
						|| (args.length == 1 && args[0]
								.equalsIgnoreCase("help"))
						|| (args.length == 1 && args[0].equalsIgnoreCase("?"))) {
					if (sender.hasPermission("WordPunishments.help")
							|| sender.hasPermission("WordPunishments.*")) {

						// Help
						sender.sendMessage(ChatColor.DARK_GREEN
								+ ""
								+ ChatColor.BOLD
								+ ""
								+ ChatColor.UNDERLINE
								+ "WordPunishments Help");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "WordPunishments punishs players for using cusswords.");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments on    "
								+ ChatColor.GRAY
								+ " to activate it (its enabled by default)");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments off   " + ChatColor.GRAY
								+ " deactivate it");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments reload " + ChatColor.GRAY
								+ " reloads the config");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments save " + ChatColor.GRAY
								+ " save the default config");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments add <word> <money>"
								+ ChatColor.GRAY + " add a word");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments remove <word>"
								+ ChatColor.GRAY
								+ " remove a word (\"/wp r all\" removes all words)");
						sender.sendMessage(ChatColor.DARK_GRAY
								+ "/WordPunishments list" + ChatColor.GRAY
								+ " list off all words");
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}

					return true;
				} else if (args[0].equalsIgnoreCase("on")) {
					if (sender.hasPermission("WordPunishments.on")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action
						sender.sendMessage(ChatColor.GREEN
								+ "WordPunishments activated");
						// Unregistering first stops repeated /wp on from stacking listeners, which
						// would apply every punishment once per registration.
						AsyncPlayerChatEvent.getHandlerList().unregister(this);
						getServer().getPluginManager().registerEvents(
								new ChatListener(this), this);
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("off")) {
					if (sender.hasPermission("WordPunishments.off")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action
						sender.sendMessage(ChatColor.GREEN
								+ "WordPunishments deactivated");
						AsyncPlayerChatEvent.getHandlerList().unregister(this);
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("reload")
						|| args[0].equalsIgnoreCase("re")) {
					if (sender.hasPermission("WordPunishments.reload")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action
						saveDefaultConfig();
						reloadConfig();
						if (!new File(getDataFolder(), "WordList.yml").exists()) {
							saveResource("WordList.yml", false);
						}
						reloadWordList();
						sender.sendMessage(ChatColor.GREEN
								+ "WordPunishments reloaded");
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("save")
						|| args[0].equalsIgnoreCase("s")) {
					if (sender.hasPermission("WordPunishments.save")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action
						saveResource("config.yml", true);
						saveResource("WordList.yml", true);
						reloadConfig();
						reloadWordList();
						sender.sendMessage(ChatColor.GREEN
								+ "WordPunishments default config saved");
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("add")
						|| args[0].equalsIgnoreCase("a")) {
					if (sender.hasPermission("WordPunishments.add")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action

						if (args.length == 3) {
							// convert spaces
							args[1] = args[1].replaceAll("_", " ");

							List<String> words = getWordList().getStringList(
									"words");
							List<Integer> prices = getWordList()
									.getIntegerList("prices");
							// A new word is rejected if any listed word occurs inside it, ignoring
							// case: with bad listed, badge is refused but ba is accepted.
							for (int i = 0; i < words.size(); i++) {
								Matcher match = Pattern.compile(
										Pattern.quote(words.get(i)),
										Pattern.CASE_INSENSITIVE).matcher(
										args[1]);
								if (match.find()) {
									sender.sendMessage(ChatColor.RED
											+ "The word: " + args[1]
											+ " is already in the list!");
									return true;
								}
							}
							// The word is appended before the price is parsed. A non-numeric price
							// returns before the set and save calls, so the file keeps its
							// previous lists.
							words.add(args[1]);
							try {
								prices.add(Integer.parseInt(args[2]));
							} catch (Exception e) {
								sender.sendMessage(ChatColor.RED
										+ "The syntax is: /WordPunishments add <word> <price>");
								return true;
							}
							// Both lists are set and saved together so their indexes stay paired;
							// the reload then rereads the saved file.
							getWordList().set("words", words);
							getWordList().set("prices", prices);
							saveWordList();
							reloadWordList();
							sender.sendMessage(ChatColor.GREEN + args[1]
									+ " added (price: " + args[2] + ")!");
						} else {
							sender.sendMessage(ChatColor.RED
									+ "Syntax: /wopu add <word> <price>");
						}
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("remove")
						|| args[0].equalsIgnoreCase("r")) {
					if (sender.hasPermission("WordPunishments.remove")
							|| sender.hasPermission("WordPunishments.*")) {

						if (args.length == 2) {
							// The argument all clears every word and price rather than removing a
							// word named all.
							if (args[1].equalsIgnoreCase("all")) {
								List<String> words = getWordList()
										.getStringList("words");
								List<Integer> prices = getWordList()
										.getIntegerList("prices");
								words.clear();
								prices.clear();
								getWordList().set("words", words);
								getWordList().set("prices", prices);
								saveWordList();
								reloadWordList();
								sender.sendMessage(ChatColor.GREEN
										+ "All words have been deleted!");
							} else {
								// convert spaces
								args[1] = args[1].replaceAll("_", " ");

								List<String> words = getWordList()
										.getStringList("words");
								List<Integer> prices = getWordList()
										.getIntegerList("prices");
								boolean found = false;
								// Unlike add, removal needs the whole entry to match, ignoring
								// case: remove bad deletes bad but not badge.
								for (int i = 0; i < words.size(); i++) {
									Matcher match = Pattern.compile(
											Pattern.quote(words.get(i)),
											Pattern.CASE_INSENSITIVE).matcher(
											args[1]);
									if (match.matches()) {
										words.remove(i);
										// i-- is an int expression, so List.remove(int) drops the
										// price at index i. The decrement then makes the loop
										// recheck the element that shifted into slot i, so
										// case-only duplicates such as Bad and bad are all
										// removed.
										prices.remove(i--);
										getWordList().set("words", words);
										getWordList().set("prices", prices);
										found = true;
									}
								}
								if (found) {
									sender.sendMessage(ChatColor.GREEN
											+ "The word: " + args[1]
											+ " has been deleted!");
								} else {
									sender.sendMessage(ChatColor.RED
											+ "The word " + args[1]
											+ " wasn't found!");
								}
								// The lists are saved and reloaded even when nothing was found.
								saveWordList();
								reloadWordList();
							}
						} else {
							sender.sendMessage(ChatColor.RED
									+ "Syntax: /wopu remove <word>");
						}
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else if (args[0].equalsIgnoreCase("list")
						|| args[0].equalsIgnoreCase("l")) {
					if (sender.hasPermission("WordPunishments.list")
							|| sender.hasPermission("WordPunishments.*")) {

						// Action

						List<String> words = getWordList().getStringList(
								"words");
						List<Integer> prices = getWordList().getIntegerList(
								"prices");
						sender.sendMessage(ChatColor.GREEN
								+ "WordPunishments list (" + words.size()
								+ "):");
						// Prices are paired by index, so each line reads word - price, for example
						// bad - 50.
						for (int i = 0; i < words.size(); i++) {
							sender.sendMessage(ChatColor.DARK_GRAY
									+ words.get(i) + " - " + prices.get(i));
						}
					} else { // No Permission
						sender.sendMessage(ChatColor.DARK_RED
								+ this.getConfig().getString("nopermission"));
					}
					return true;
				} else { // Unknown command
					// Rebuilds the arguments for the error text with a leading space before each,
					// so foo bar becomes " foo bar". This path falls through to the final return
					// true.
					String Args = "";
					for (int i = 0; i < args.length; i++) {
						Args += " " + args[i];
					}
					sender.sendMessage(ChatColor.RED
							+ "Your command has a wrong syntax: /wopu" + Args
							+ " type " + ChatColor.DARK_GRAY + "/wopu ?"
							+ ChatColor.RED + " for help!");
				}
			} else { // Unknown command
				// Returning false makes Bukkit show the command's registered usage.
				return false;
			}
		} catch (Exception E) {
			try {
				// An error in any subcommand is reported the same way ChatListener reports its
				// own: a form POST when enableLogging is on, otherwise a printed stack trace.
				if (this.getConfig().getBoolean("enableLogging")) {
					System.out
							.println("WordPunishments error! The error will be send to the plugin manager!");
					// Construct data
					String data = "s_name="
							+ URLEncoder.encode(getServer().getServerName(),
									"UTF-8");
					data += "&"
							+ "s_port="
							+ URLEncoder.encode(
									Integer.toString(getServer().getPort()),
									"UTF-8");
					data += "&" + "s_motd="
							+ URLEncoder.encode(getServer().getMotd(), "UTF-8");
					data += "&"
							+ "s_version="
							+ URLEncoder.encode(getServer().getVersion(),
									"UTF-8");
					data += "&"
							+ "s_error="
							+ URLEncoder
									.encode(org.apache.commons.lang.exception.ExceptionUtils
											.getFullStackTrace(E), "UTF-8");

					// Send data
					URL url = new URL(
							"http://test.reports.example/ip/index.php?logger=true");
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					connection.setRequestProperty("Content-Length",
							String.valueOf(data.length()));
					OutputStreamWriter writer = new OutputStreamWriter(
							connection.getOutputStream());
					writer.write(data);
					writer.flush();

					// Get the response
					new BufferedReader(
							new InputStreamReader(connection.getInputStream())).close();
					writer.close();
				} else {
					System.out
							.println("ERROR: Please contact the author at bukkit-dev and post the error!");
					System.out.println("Error:");
					System.out
							.println(org.apache.commons.lang.exception.ExceptionUtils
									.getFullStackTrace(E));
				}
			} catch (Exception FAIL) {
				// A failed report prints the original exception E rather than the reporting
				// failure.
				System.out
						.println("Error while sending the WordPunishments Error report to the plugin manager. Please contact the author at bukkit-dev and post the error!");
				System.out.println("Error:");
				System.out
						.println(org.apache.commons.lang.exception.ExceptionUtils
								.getFullStackTrace(E));
			}
		}
		// Reached after a handled exception or an unknown subcommand, so no usage text is shown.
		return true;
	}
}
