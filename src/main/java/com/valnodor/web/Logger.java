/*
 * Prints tagged messages to the server console, labelled with the runtime class name of the object
 * passed in; error lines are shown in red.
 */
package com.valnodor.web;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.fusesource.jansi.AnsiConsole;

public class Logger {

	private String name;
	
	public Logger(Object c) {
		name = c.getClass().getName();
	}

	public void info(String msg) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[" + ChatColor.LIGHT_PURPLE + name + ChatColor.WHITE + "] - "  + msg);
		
		// Adds an extra blank line on the ANSI console after each message.
		AnsiConsole.out.println();
	}

	public void error(String msg) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[" + ChatColor.LIGHT_PURPLE + name + ChatColor.WHITE + "] - "  + ChatColor.RED + msg);
		AnsiConsole.out.println();
	}
}
