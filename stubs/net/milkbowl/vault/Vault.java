// Stand-in for the Vault plugin: an economy in memory, in which each account starts at 100.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.Plugin;

public class Vault implements Plugin, Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String getName() {
		return "Vault stand-in";
	}

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 100.0);
	}

	/**
	 * Here the balance may go below zero and nothing is returned. Vault's withdrawPlayer returns
	 * an EconomyResponse.
	 */
	public void withdrawPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) - amount);
		System.out.println("Vault: took " + amount + " from " + playerName + ", balance " + getBalance(playerName));
	}
}
