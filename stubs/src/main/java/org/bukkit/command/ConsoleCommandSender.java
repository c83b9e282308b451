// Stand-in for the Minecraft server: the console, which logs what it is sent.
package org.bukkit.command;

import java.util.logging.Logger;

public class ConsoleCommandSender {
	private final Logger logger;

	public ConsoleCommandSender(Logger logger) {
		this.logger = logger;
	}

	public void sendMessage(String message) {
		logger.info(message.replaceAll("\u00a7.", ""));
	}
}
