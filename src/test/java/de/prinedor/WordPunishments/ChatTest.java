/*
 * Runs chat lines through the plugin in the console host and checks the printed result of each
 * punishment mode. Each test writes config.yml before its first say, because say enables the
 * plugin on its first call. Prices 10 and 20 for cussword and swearword come from the jar's
 * WordList.yml.
 */
package de.prinedor.WordPunishments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatTest extends PluginHost {

	private String chat(String modes, String... lines) throws Exception {
		// Each placeholder in the replacement shows up in the output, so a test can read word,
		// player and price from it, e.g. [cussword/alice/10].
		write("config.yml", "punishmenttype: [" + modes + "]\nreplacement: '[<word>/<player>/<price>]'\n");
		return say(lines);
	}

	@Test
	public void replaceFillsPlaceholdersForEachWordInAnyCase() throws Exception {
		// Whatever case the player types, the word comes out in lower case, and the trailing "!"
		// is kept.
		assertTrue(chat("replace", "alice CussWord and swearWORD!")
				.contains("[console] <alice> [cussword/alice/10] and [swearword/alice/20]!"));
	}

	@Test
	public void privateAndPublicMessage() throws Exception {
		// Bob speaks first so that he is on line and receives the public message.
		String out = chat("privatemessage, publicmessage", "bob hi", "alice a cussword");
		assertTrue(out.contains("[alice] §calice, do not say cussword! It costs 10."));
		assertTrue(out.contains("[bob] §calice said cussword and pays 10."));
		assertTrue(out.contains("[console] <alice> a cussword"));
	}

	@Test
	public void payTakesThePriceOrTheWholeBalance() throws Exception {
		write("WordList.yml", "words: [cussword]\nprices: [60]\n");
		String out = chat("pay", "alice cussword", "alice cussword");
		assertTrue(out.contains("took 60.0 from alice, balance 40.0"));
		assertTrue(out.contains("took 40.0 from alice, balance 0.0"));
	}

	@Test
	public void payWithoutVaultAnswersThePlayer() throws Exception {
		// Set before the first say, which is when the host is built.
		vault = false;
		String out = chat("pay", "alice cussword");
		assertTrue(out.contains("Economy functions disabled due to no Vault dependency found!"));
		assertTrue(out.contains("[alice] §cPlease install Vault or disable paying in the config!"));
	}

	@Test
	public void kickAndKill() throws Exception {
		String out = chat("kill, kick", "alice cussword");
		assertTrue(out.contains("alice died"));
		assertTrue(out.contains("alice was kicked: alice, do not say cussword! It costs 10."));
		assertFalse(host.server.players.containsKey("alice"));
	}

	@Test
	public void opIsLeftAlone() throws Exception {
		// The host itself handles /op, and ops hold every permission.
		String out = chat("replace, privatemessage", "console /op carol", "carol cussword");
		assertTrue(out.contains("<carol> cussword"));
		assertFalse(out.contains("do not say"));
	}

	@Test
	public void offOnAndDisable() throws Exception {
		assertTrue(chat("replace", "console /wp on", "alice cussword").contains("<alice> [cussword/alice/10]"));
		assertTrue(say("console /wp off", "alice cussword").contains("<alice> cussword"));
		assertTrue(say("console /wp on", "alice cussword").contains("<alice> [cussword/alice/10]"));
		// Once the plugin is disabled, chat passes through unchanged.
		host.disable();
		assertTrue(say("alice cussword").contains("<alice> cussword"));
	}
}
