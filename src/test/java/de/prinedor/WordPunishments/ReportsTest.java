package de.prinedor.WordPunishments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportsTest extends PluginHost {

	private void logging(boolean enabled) throws Exception {
		write("config.yml", "enableLogging: " + enabled + "\n");
		// Two words but only one price, so "unpriced" has no price. That makes both /wp list and a
		// chat line with that word fail.
		write("WordList.yml", "words: [cussword, unpriced]\nprices: [10]\n");
	}

	@Test
	public void loggingReportsStartCommandAndChatErrors() throws Exception {
		logging(true);
		say();
		// On enable, the first report is "start", carrying the host's server name.
		assertEquals("start", host.reports.received.get(0).get("s_error"));
		assertEquals("Console Host", host.reports.received.get(0).get("s_name"));
		say("console /wp list");
		assertTrue(host.reports.received.get(1).get("s_error").contains("WordPunishments.onCommand("));
		say("alice unpriced");
		assertTrue(host.reports.received.get(2).get("s_error").contains("ChatListener.Chat("));
	}

	@Test
	public void withoutLoggingCommandAndChatErrorsArePrinted() throws Exception {
		logging(false);
		String out = say("console /wp list");
		assertTrue(out.contains("ERROR: Please contact the author at bukkit-dev and post the error!"));
		assertTrue(out.contains("WordPunishments.onCommand("));
		assertTrue(say("alice unpriced").contains("ChatListener.Chat("));
		assertEquals(0, host.reports.received.size());
	}
}
