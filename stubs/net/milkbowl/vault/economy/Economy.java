// Stand-in for Vault: its economy service, with the members that WordPunishments calls.
package net.milkbowl.vault.economy;

public interface Economy {
	String getName();

	double getBalance(String playerName);

	/**
	 * Returns nothing here. Vault's returns an EconomyResponse.
	 */
	void withdrawPlayer(String playerName, double amount);
}
