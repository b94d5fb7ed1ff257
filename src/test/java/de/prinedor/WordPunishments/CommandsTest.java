/*
 * Checks the /wp commands (help, reload, save, add, remove, list and an unknown subcommand)
 * through the console host, reading both the printed replies and the files in the plugin's data
 * folder. The first say enables the plugin, which writes the jar's config.yml and WordList.yml
 * there unless a test has written its own first.
 */
package de.prinedor.WordPunishments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CommandsTest extends PluginHost {

	/** config.yml and WordList.yml in the data folder are the jar's. */
	private void assertJarDefaults() throws Exception {
		for (String name : new String[] { "config.yml", "WordList.yml" }) {
			// Reads the classpath resource as UTF-8 and compares it, text for text, with the data
			// folder's copy.
			assertEquals(new String(getClass().getClassLoader().getResourceAsStream(name).readAllBytes(), "UTF-8"),
					Files.readString(file(name).toPath()));
		}
	}

	@Test
	public void enablingWritesConfigAndWordList() throws Exception {
		// With no lines, say only enables the plugin.
		say();
		assertJarDefaults();
	}

	@Test
	public void helpNeedsPermission() throws Exception {
		String out = say("console /wp", "console /wp help", "console /Wopu ?", "alice /WordPunishments help");
		// Splitting on the heading gives one piece more than there are headings, so 4 means the
		// three console requests got help and alice's got none.
		assertEquals(4, out.split("WordPunishments Help").length);
		assertTrue(out.contains("[alice] §4You don't have permission for this command!"));
	}

	@Test
	public void reloadReadsHandEditedFilesAndSaveRestoresDefaults() throws Exception {
		// Enables the plugin first, so these hand edits replace files it has already written, and
		// only reload can pick them up.
		say("console /wp list");
		write("WordList.yml", "words: [foo]\nprices: [3]\n");
		write("config.yml", "nopermission: Go away\n");
		String out = say("console /wp reload", "console /wp list", "alice /wp list");
		assertTrue(out.contains("WordPunishments reloaded"));
		assertTrue(out.contains("foo - 3"));
		assertTrue(out.contains("[alice] §4Go away"));

		out = say("console /wp save", "console /wp list", "alice /wp list");
		assertTrue(out.contains("WordPunishments default config saved"));
		assertJarDefaults();
		assertTrue(out.contains("cussword - 10"));
		assertTrue(out.contains("[alice] §4You don't have permission"));
	}

	@Test
	public void add() throws Exception {
		// Underscores in a word are stored as spaces, and "a" works as add. A price that is not a
		// number gets one syntax reply, and a missing price gets another.
		String out = say("console /wp add bad_word 5", "console /wp a BAD_WORD_again 1", "console /wp add egg x",
				"console /wp add egg");
		assertTrue(out.contains("bad word added (price: 5)!"));
		assertTrue(out.contains("The word: BAD WORD again is already in the list!"));
		assertTrue(out.contains("The syntax is: /WordPunishments add <word> <price>"));
		assertTrue(out.contains("Syntax: /wopu add <word> <price>"));
		// Only "bad word" joins the defaults, and its price is stored as a YAML integer.
		assertEquals(Map.of("words", List.of("cussword", "swearword", "bad word"), "prices", List.of(10, 20, 5)),
				read("WordList.yml"));
	}

	@Test
	public void remove() throws Exception {
		write("WordList.yml", "words: [cuss, cussword, swearword]\nprices: [1, 10, 20]\n");
		// Removing CUSSWORD drops cussword, not cuss, and its price at the same position goes with
		// it.
		String out = say("console /wp remove CUSSWORD", "console /wp r egg", "console /wp remove");
		assertTrue(out.contains("The word: CUSSWORD has been deleted!"));
		assertTrue(out.contains("The word egg wasn't found!"));
		assertTrue(out.contains("Syntax: /wopu remove <word>"));
		assertEquals(Map.of("words", List.of("cuss", "swearword"), "prices", List.of(1, 20)), read("WordList.yml"));

		// "all" empties both lists but keeps the keys.
		assertTrue(say("console /wp r all").contains("All words have been deleted!"));
		assertEquals(Map.of("words", List.of(), "prices", List.of()), read("WordList.yml"));
	}

	@Test
	public void list() throws Exception {
		say();
		assertEquals("[console] §aWordPunishments list (2):\n[console] §8cussword - 10\n[console] §8swearword - 20\n",
				say("console /wp list"));
	}

	@Test
	public void unknownSubcommand() throws Exception {
		assertTrue(say("console /wp frobnicate now")
				.contains("Your command has a wrong syntax: /wopu frobnicate now type §8/wopu ?§c for help!"));
	}
}
