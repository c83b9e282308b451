// Stand-in for the Minecraft server: colour codes of console and chat text.
package org.bukkit;

public enum ChatColor {
	WHITE('f'), LIGHT_PURPLE('d'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
