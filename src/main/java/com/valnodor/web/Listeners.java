/*
 * Relays player chat to the web client. Constructing the listener registers it with the server,
 * and each chat event is sent as "chat:name: message" while a client is connected.
 */
package com.valnodor.web;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Listeners implements Listener {
	Main parent;
	public Listeners(Main m) {
		parent = m;
		parent.getServer().getPluginManager().registerEvents(this, parent);
	}
	
	@EventHandler
	public void playerChat(AsyncPlayerChatEvent e) {
		String msg = e.getMessage();
		if (parent.getNetwork().connected) {
			parent.getNetwork().send("chat:" + e.getPlayer().getName() + ": " + msg);
		}
	}
}
