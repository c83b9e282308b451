// Stand-in for the Minecraft server: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.GameMode;
import org.bukkit.Server;

public class Player {
	private final Server server;
	private final String name;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean op;
	private double health = 20;
	private int foodLevel = 20;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Fixed address in this stub; Bukkit gives the player's own connection address.
	 */
	public InetSocketAddress getAddress() {
		return new InetSocketAddress("127.0.0.1", 25565);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * No range check, unlike Bukkit, which throws outside 0 to maximum health.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void damage(double amount) {
		if (gameMode != GameMode.CREATIVE) {
			health = Math.max(0, health - amount);
		}
	}

	public void kickPlayer(String message) {
		server.getOnlinePlayers().remove(this);
		server.getLogger().info(name + " lost connection: " + message);
	}
}
