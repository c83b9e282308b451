// Stand-in for the Minecraft server: a plug-in's settings, kept as YAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(Path file) {
		try (Reader in = Files.newBufferedReader(file)) {
			values = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads only top-level keys; Bukkit also resolves dotted paths.
	 */
	public String getString(String key) {
		return Objects.toString(values.get(key), null);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void save(Path file) {
		try (Writer out = Files.newBufferedWriter(file)) {
			new Yaml().dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
