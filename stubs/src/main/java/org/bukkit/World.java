// Stand-in for the Minecraft server: a world's time and weather.
package org.bukkit;

public class World {
	private long time;
	private boolean storm;
	private boolean thundering;

	public long getTime() {
		return time;
	}

	/**
	 * Stored unwrapped; Bukkit's relative time stays within 0 to 23999.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public boolean hasStorm() {
		return storm;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	public boolean isThundering() {
		return thundering;
	}

	public void setThundering(boolean thundering) {
		this.thundering = thundering;
		storm |= thundering;
	}
}
