// Stand-in for the Minecraft server (stubs/), not the real one: starts a server with one world and a player for
// each name given, enables the plug-in that plugin.yml names, then takes console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
	public static void main(String[] args) throws Exception {
		Server server = start(new File("plugins"), args);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null; ) {
			String[] words = line.split(" ", 3);
			if (words.length == 3 && words[0].equals("chat")) {
				server.getPluginManager().callEvent(new AsyncPlayerChatEvent(server.getPlayer(words[1]), words[2]));
			} else {
				server.dispatchCommand(server.getConsoleSender(), line);
			}
		}
	}

	public static Server start(File plugins, String... players) throws Exception {
		Server server = new Server(players);
		Bukkit.setServer(server);
		Map<String, Object> description = new Yaml().load(Host.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(server, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
		return server;
	}
}
