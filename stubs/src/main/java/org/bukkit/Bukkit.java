// Stand-in for the Minecraft server: the server this process runs.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
	private static Server server;

	public static void setServer(Server s) {
		server = s;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}
}
