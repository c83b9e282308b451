// Stand-in for the Minecraft server: a plug-in, with its server and its settings in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private Path configFile;
	private FileConfiguration config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		configFile = dataFolder.toPath().resolve("config.yml");
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	/**
	 * Server's logger here; Bukkit gives a plug-in logger prefixing its name.
	 */
	public Logger getLogger() {
		return server.getLogger();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveDefaultConfig() {
		if (Files.notExists(configFile)) {
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.createDirectories(configFile.getParent());
				Files.copy(in, configFile);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	public void reloadConfig() {
		// A missing file throws here; Bukkit loads an empty configuration instead.
		config = new FileConfiguration(configFile);
	}
}
