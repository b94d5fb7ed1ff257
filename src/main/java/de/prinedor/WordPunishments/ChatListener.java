/*
 * Checks each chat message from a player without the bypass permissions against the word list held
 * by WordPunishments, and applies every punishment listed under punishmenttype for each word
 * found. The words and prices lists are read fresh from getWordList() for every message and paired
 * by index. The message texts come from the plugin config. Actions that change player or server
 * state go through the scheduler, because this chat event can arrive off the main thread. Any
 * replaced text is written back into the event. Exceptions are either posted as a form report or
 * printed to standard output, depending on enableLogging.
 */
package de.prinedor.WordPunishments;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

	/**
	 * Plugin that supplies the word list, config, scheduler and economy; it is set once by the
	 * constructor.
	 */
	WordPunishments wp;

	public ChatListener(WordPunishments plugin) {
		this.wp = plugin;
	}

	/**
	 * MONITOR runs after handlers of every other priority, so this handler sees the message they
	 * left, and its setMessage is applied last.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void Chat(AsyncPlayerChatEvent e) {
		// A player holding either permission skips all checks and keeps the message unchanged.
		if (!e.getPlayer().hasPermission("WordPunishments.bypass")
				&& !e.getPlayer().hasPermission("WordPunishments.all")) {
			try {
				String message = e.getMessage();
				List<String> configlist = wp.getWordList().getStringList(
						"words");
				// Words and prices are parallel lists: the price at index i belongs to the word at
				// index i. A word with no price at its index throws an exception, which the catch
				// below handles.
				List<Integer> configprices = wp.getWordList()
						.getIntegerList("prices");

				String[] words = configlist.toArray(new String[0]);
				int[] prices = new int[configprices.size()];
				for (int i = 0; i < configprices.size(); i++) {
					prices[i] = configprices.get(i);
				}

				for (int i = 0; i < words.length; i++) {
					// Pattern.quote makes the word a literal, searched case-insensitively anywhere
					// in the text, so bad also matches BADGE. The replace mode reassigns message,
					// so each later word is searched in the already replaced text.
					Matcher match = Pattern
							.compile(Pattern.quote(words[i]),
									Pattern.CASE_INSENSITIVE).matcher(message);
					if (match.find()) {
						String price = prices[i] + "";
						String privatemessage = wp.getConfig().getString(
								"privatemessage");
						String publicmessage = wp.getConfig().getString(
								"publicmessage");
						String replacement = wp.getConfig().getString(
								"replacement");
						List<String> modelist = wp.getConfig().getStringList(
								"punishmenttype");
						// The mode list is read for every matched word, so each match runs the
						// whole list. For example, two matched words with kick and pay configured
						// schedule two kicks and two withdrawals.
						String[] mode = modelist.toArray(new String[0]);

						// replace vars
						privatemessage = privatemessage.replace("<player>", e
								.getPlayer().getName());
						publicmessage = publicmessage.replace("<player>", e
								.getPlayer().getName());
						replacement = replacement.replace("<player>", e
								.getPlayer().getName());
						privatemessage = privatemessage.replace("<word>",
								words[i]);
						publicmessage = publicmessage
								.replace("<word>", words[i]);
						replacement = replacement.replace("<word>", words[i]);
						privatemessage = privatemessage.replace("<price>",
								price);
						publicmessage = publicmessage.replace("<price>", price);
						replacement = replacement.replace("<price>", price);

						for (int i_mode = 0; i_mode < mode.length; i_mode++) {
							// Kick
							if (mode[i_mode].equalsIgnoreCase("kick")) {
								final String kickmessage = privatemessage;
								// The kick is done on the server thread through the scheduler. The
								// text is copied into a final local because privatemessage is
								// reassigned above, so the lambda cannot capture it directly.
								wp.getServer().getScheduler().runTask(wp,
										() -> e.getPlayer().kickPlayer(kickmessage));
							}
							// pay
							if (mode[i_mode].equalsIgnoreCase("pay")) {
								if (wp.economy != null) {
									// The withdrawal is capped at the balance: with a balance of
									// 30 and a price of 50 it takes 30, and with a balance of 80
									// it takes 50. The balance is read when the task runs, not
									// when the word matched.
									final int cost = prices[i];
									wp.getServer().getScheduler().runTask(wp, () -> {
										if (wp.economy
												.getBalance(e.getPlayer().getName()) < cost) {
											wp.economy.withdrawPlayer(e.getPlayer()
													.getName(), wp.economy
													.getBalance(e.getPlayer()
															.getName()));
										} else {
											wp.economy.withdrawPlayer(e.getPlayer()
													.getName(), cost);
										}
									});
								} else {
									// Without an economy provider the pay mode only warns the
									// player, and no money is taken.
									e.getPlayer()
											.sendMessage(
													ChatColor.RED
															+ "Please install Vault or disable paying in the config!");
								}
							}
							// kill
							if (mode[i_mode].equalsIgnoreCase("kill")) {
								wp.getServer().getScheduler().runTask(wp,
										() -> e.getPlayer().damage(1000));
							}
							// privateMes
							if (mode[i_mode]
									.equalsIgnoreCase("privatemessage")) {
								// Unlike the other modes, the private message is sent directly
								// from the event's thread rather than through the scheduler.
								e.getPlayer().sendMessage(
										ChatColor.RED + privatemessage);
							}
							// publicMes
							if (mode[i_mode].equalsIgnoreCase("publicmessage")) {
								final String broadcast = publicmessage;
								wp.getServer().getScheduler().runTask(wp,
										() -> Bukkit.getServer().broadcastMessage(
												ChatColor.RED + broadcast));
							}
							// replace
							if (mode[i_mode].equalsIgnoreCase("replace")) {
								// Every occurrence is replaced, ignoring case. quoteReplacement
								// keeps $ and \ in the configured replacement literal, so a
								// replacement of $5 stays $5 instead of being read as a group
								// reference.
								message = message.replaceAll("(?i)" + Pattern.quote(words[i]),
										Matcher.quoteReplacement(replacement));
							}
						}
					}
				}
				// This runs even when no word matched, in which case it writes back the original
				// text.
				e.setMessage(message);
			} catch (Exception E) {
					try {
						// With enableLogging on, the server name, port, MOTD, version and full
						// stack trace are POSTed as a URL-encoded form; otherwise only the stack
						// trace is printed.
						if (wp.getConfig().getBoolean("enableLogging")) {
							System.out
									.println("WordPunishments error! The error will be send to the plugin manager!");
							// Construct data
							String data = "s_name="
									+ URLEncoder.encode(wp.getServer()
											.getServerName(), "UTF-8");
							data += "&"
									+ "s_port="
									+ URLEncoder
											.encode(Integer.toString(wp.getServer()
													.getPort()),
													"UTF-8");
							data += "&" + "s_motd="
									+ URLEncoder.encode(wp.getServer().getMotd(), "UTF-8");
							data += "&"
									+ "s_version="
									+ URLEncoder.encode(wp.getServer()
											.getVersion(), "UTF-8");
							data += "&"
									+ "s_error="
									+ URLEncoder
											.encode(org.apache.commons.lang.exception.ExceptionUtils.getFullStackTrace(E),
													"UTF-8");

							// Send data
							URL url = new URL(
									"http://test.reports.example/ip/index.php?logger=true");
							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();
							connection.setRequestMethod("POST");
							connection.setDoInput(true);
							connection.setDoOutput(true);
							connection.setUseCaches(false);
							connection
									.setRequestProperty("Content-Type",
											"application/x-www-form-urlencoded");
							// URLEncoder output is ASCII, so in ASCII-compatible charsets the
							// string length equals the number of bytes written.
							connection
									.setRequestProperty("Content-Length",
											String.valueOf(data.length()));
							OutputStreamWriter writer = new OutputStreamWriter(
									connection.getOutputStream());
							writer.write(data);
							writer.flush();

							// Get the response
							new BufferedReader(
									new InputStreamReader(connection
											.getInputStream())).close();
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
						// If reporting fails, the original exception E is printed, not the
						// reporting failure.
						System.out
								.println("Error while sending the WordPunishments Error report to the plugin manager. Please contact the author at bukkit-dev and post the error!");
						System.out.println("Error:");
						System.out
								.println(org.apache.commons.lang.exception.ExceptionUtils
										.getFullStackTrace(E));
					}
			}
		}
	}

}
