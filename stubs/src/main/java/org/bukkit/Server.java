// Stand-in for the Minecraft server: one world, the online players, the console and its log.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final List<World> worlds = List.of(new World());
	private final List<Player> players = new ArrayList<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender(logger);
	private final PluginManager pluginManager = new PluginManager();

	public Server(String... names) {
		for (String name : names) {
			players.add(new Player(this, name));
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	/**
	 * Exact, case-sensitive match only; Bukkit also matches ignoring case and by name prefix.
	 */
	public Player getPlayer(String name) {
		return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	public void broadcastMessage(String message) {
		logger.info(message);
	}

	/**
	 * Only list is known here; Bukkit runs any registered command.
	 */
	public boolean dispatchCommand(ConsoleCommandSender sender, String command) {
		if (!command.equals("list")) {
			sender.sendMessage("Unknown command: " + command);
			return false;
		}
		for (Player p : players) {
			sender.sendMessage(p.getName() + ": " + p.getGameMode() + ", op " + p.isOp() + ", health " + p.getHealth() + ", food " + p.getFoodLevel());
		}
		return true;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
