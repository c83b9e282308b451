/*
 * Attaches a HandlerMan to the plugin's logger, so that records logged through it are forwarded to
 * the connected web client.
 */
package com.valnodor.web;

public class ConsoleHandler {

	Main parent;
	
	public ConsoleHandler(Main m) {
		parent = m;
	}

	public void init() {
		HandlerMan h = new HandlerMan(parent);
		while (h == null || parent.getLogger() == null) {
			System.out.println("Bad logger");
		}
		parent.getLogger().addHandler(h);
		parent.getLogger().info("Added handler");
	}
}
