/*
 * Plugin entry point. On enable it writes the default config if absent, hooks log forwarding and
 * builds the custom logger and the Network. It then copies the password and welcome message from
 * config into the Network, starts the socket server and finally registers the chat listeners.
 */
package com.valnodor.web;

import com.valnodor.web.net.Network;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private Logger logger;
    private Network net;
    private Listeners listeners;
    private ConsoleHandler ch;

    public void onEnable() {
        saveDefaultConfig();
        getServer().getLogger().addHandler(new HandlerMan(this));

        logger = new Logger(this);
        net = new Network(this);

        // Must run after net is created, because it writes into net's public fields.
        getAllConfigStuff();

        logger.info("Launching web communicator...");
        net.start();
        logger.info("successfully started web communicator.");
        logger.error("Server password is set in the config.yml");
        logger.info("You can change the server password with the web-tool or in the config.yml");

        listeners = new Listeners(this);
    }

    public Network getNetwork() {
        return net;
    }
    
    public void getAllConfigStuff() {
        net.password = getConfig().getString("password");
        net.welcomeMessage = getConfig().getString("welcomeMessage");
    }
    
}
