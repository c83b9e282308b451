/*
 * Runs a line-based TCP server on a background thread, serving one client at a time, and turns
 * text commands into server actions. start() spawns the thread, which accepts a client, opens in
 * and out, schedules a status timer and feeds each received line to parse(). Before a successful
 * login only login, bye and clientversion take effect. The fields in, out, timer, connected and
 * authenticated are shared by the accept thread, the timer thread and callers of send().
 */
package com.valnodor.web.net;

import com.valnodor.web.Logger;
import com.valnodor.web.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Network {

	Thread t;
	Logger l = new Logger(this);
	Main parent;
	/**
	 * When false, the periodic task skips the set_time message.
	 */
	boolean sendTime = true;

	BufferedReader in;
	PrintWriter out;
	Timer timer;
	
	public String password;
	public String welcomeMessage;
	
	/**
	 * Protocol version of this server; a client that reports a higher clientversion receives
	 * wrongversion.
	 */
	private double version = 1.2;
	private double clientVersion;
	
	/**
	 * Becomes true only after a correct login and is reset when a connection ends; the other
	 * classes check it before calling send().
	 */
	public boolean connected = false;
	
	private boolean authenticated = false;
	
	/**
	 * Status push run by the timer for the current client, always reading the first loaded world.
	 */
	private class procedures extends TimerTask {
		public void run() {
			if (sendTime) {
				// World time in ticks divided by 1000, for example 13500 ticks becomes 13;
				// set_time in parse multiplies by 1000 again.
				int time = (int)((parent.getServer().getWorlds().get(0).getTime())/1000);
				send("set_time:"+time);
			}
			
			// At most one weather message is sent per run: storm without thunder gives rain, storm
			// with thunder gives thunder, and neither gives sun; thunder without a storm sends
			// nothing.
			if (parent.getServer().getWorlds().get(0).hasStorm()) {
				if (!parent.getServer().getWorlds().get(0).isThundering()) {
					send("weather_rain");
				}
			}
			if (parent.getServer().getWorlds().get(0).hasStorm()) {
				if (parent.getServer().getWorlds().get(0).isThundering()) {
					send("weather_thunder");
				}
			}
			if (!parent.getServer().getWorlds().get(0).hasStorm()) {
				if (!parent.getServer().getWorlds().get(0).isThundering()) {
					send("weather_sun");
				}
			}
			
			
			// Used heap in whole megabytes, computed as total minus free, each rounded down before
			// the subtraction.
			long freeMemory = Runtime.getRuntime().freeMemory() / MegaBytes;
            long totalMemory = Runtime.getRuntime().totalMemory() / MegaBytes;
			
            send("ram:"+(totalMemory-freeMemory));
		}
	}
	
    private static final int  MegaBytes = 1048576;

	
	public Network(Main m) {
		parent = m;
	}
	/**
	 * out is created with autoflush, so each line is sent at once.
	 */
	public void send(String s) {
		out.println(s);
	}

	public void start() {
		 t = new Thread(new Runnable() {
			public void run() {
				int port = 7914;
				try (ServerSocket serverSocket = new ServerSocket(port)) {
					l.info("Started server on port " + port);

					while(true) {
						// A new Timer is made for each client, because a cancelled Timer cannot be
						// scheduled again.
						timer = new Timer();
						Socket clientSocket = serverSocket.accept();
						l.info("Accepted connection from client");
						authenticated = false;

						in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
						out = new PrintWriter(clientSocket.getOutputStream(), true);
						
						// First status push after 5 s, then one every 4 s until the connection
						// closes.
						timer.scheduleAtFixedRate(new procedures(), 5000, 4000);

						String s;
						while((s = in.readLine()) != null) {
							// Exceptions from parse, such as a malformed number or an offline
							// player name, are ignored so that one bad line does not end the
							// session.
							try {
								parse(s);
							} catch (Exception e) {
							}

							// Ends the session on bye, or on any login line that leaves the client
							// unauthenticated (a failed login); because && binds tighter than ||,
							// a successful login keeps the session going.
							if (s.equalsIgnoreCase("bye") || s.startsWith("login") && !authenticated) {
								break;
							}
						}

						l.info("Closing connection with client");
						try {
						out.close();
						in.close();
						System.out.println("performed e 1");
						} catch (Exception e) {
							System.out.println("error 1");
						}
						timer.cancel();
						timer = null;
						
						connected = false;
						
					}
				} catch(Exception ex) {
					// On any failure, such as the port being taken, the timer is stopped and
					// start() spawns a new thread that reopens the server socket.
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
					connected = false;
					start();
				} 
			}
		});
		
		t.start();

	}

	/**
	 * The checks run in order and are not exclusive. say: and concommand: test authenticated
	 * themselves, and everything after the early return needs a logged-in client.
	 */
	private void parse(String line) {
		if (line.startsWith("login")) {
			// The password starts after "login" plus one separator character, so "login secret"
			// gives "secret".
			String pass = line.substring(6);
			if (pass.equals(password)) {
				authenticated = true;
				connected = true;
				send("user-allowed");
				send("box:"+welcomeMessage);
				send("hi");
			}else {
				// On a wrong password the client is told first, then both streams are closed; the
				// read loop then sees the failed login and breaks.
				authenticated = false;
				send("user-not-allowed");
				out.close(); 
				connected = false;
				try {
					in.close(); 
				} catch (IOException ex) {
					
				}
			}
		}
		if (line.equalsIgnoreCase("bye")) {
			send("bye");
		}
		if (authenticated && line.startsWith("say:")) {
			String msg = line.substring(4);
			parent.getServer().broadcastMessage("Web: " + msg);
		}
		if (authenticated && line.startsWith("concommand:")) {
			String command = line.substring(11);
			parent.getServer().dispatchCommand(parent.getServer().getConsoleSender(), command);
		}
		if (line.startsWith("clientversion:")) {
			// Compared numerically: clientversion:1.3 is above 1.2 and triggers wrongversion,
			// while an unparsable number throws and the caller ignores the line.
			double clientver = Double.parseDouble(line.substring(14));
			if (version<clientver) {
				send("wrongversion");
			}
		}
		if (!authenticated) {
			return;
		}
		if (line.startsWith("kick:")) {
			try {
				String name = line.substring(5);
				
				parent.getServer().getPlayer(name).kickPlayer("Don't be naughty");
				
			} catch (Exception e){
				
			}
		}
		
		if (line.startsWith("editpass:")) {
		    try {
    		    String newPass = line.substring("editpass:".length());
    		    // Saves the new password, reloads the config and copies it back into the fields
    		    // through getAllConfigStuff; the current session stays logged in.
    		    parent.getConfig().set("password", newPass);
    		    parent.saveConfig();
    		    parent.reloadConfig();
    		    parent.getAllConfigStuff();
    		    send("box:Password has been changed. Changes will be visible on next login.");
		    } catch (Exception ex) {
		        
		    }
		}
		
		if (line.startsWith("editwm:")) {
            try {
                String newWelcomeMsg = line.substring("editwm:".length());
                parent.getConfig().set("welcomeMessage", newWelcomeMsg);
                parent.saveConfig();
                parent.reloadConfig();
                parent.getAllConfigStuff();
                send("box:Welcome Message has been changed. Changes will be visible on next login.");
            } catch (Exception ex) {
                
            }
        }
		
		if (line.startsWith("kill:")) {
			String name = line.substring(5);
			
			// A creative player is switched to survival for the damage and then switched back.
			if (parent.getServer().getPlayer(name).getGameMode() == GameMode.CREATIVE) {
				parent.getServer().getPlayer(name).setGameMode(GameMode.SURVIVAL);
				parent.getServer().getPlayer(name).damage(100);
				parent.getServer().getPlayer(name).setGameMode(GameMode.CREATIVE);
			}else {
				parent.getServer().getPlayer(name).damage(100);
			}
			
			
		}
		if (line.startsWith("heal:")) {
			String name = line.substring("heal:".length());
			parent.getServer().getPlayer(name).setHealth(20);
		}
		
		if (line.startsWith("feed:")) {
		    String name = line.substring("feed:".length());
		    parent.getServer().getPlayer(name).setFoodLevel(20);
		}
		
		if (line.startsWith("updateplayer:")) {
			System.out.println("received " + line);
			// Expects "updateplayer:name,creative,op", so "updateplayer:X,true,false" sets
			// creative and removes op; parseBoolean reads anything other than "true" as false.
			String shLine = line.substring(13);
			String[] args = shLine.split(",");
			
			String name;
			boolean cre;
			boolean op;
			GameMode g = null;
			
			
			name = args[0];
			cre = Boolean.parseBoolean(args[1]);
			op = Boolean.parseBoolean(args[2]);
			
			if (cre) {
				g = GameMode.CREATIVE;
			}else {
				g = GameMode.SURVIVAL;
			}
			
			System.out.println("Changing: " + name + ", " + cre + ", " + op);
			
			parent.getServer().getPlayer(name).setOp(op);
			parent.getServer().getPlayer(name).setGameMode(g);
			
			
		}
		if (line.equalsIgnoreCase("setrain")) {
			parent.getServer().getWorlds().get(0).setStorm(true);
		}
		
		if (line.equalsIgnoreCase("setsun")) {
			parent.getServer().getWorlds().get(0).setStorm(false);
			parent.getServer().getWorlds().get(0).setThundering(false);
		}
		
		if (line.equalsIgnoreCase("setthunder")) {
			parent.getServer().getWorlds().get(0).setThundering(true);
		}
		
		if (line.equalsIgnoreCase("getplayers")) {
			for (Player p : parent.getServer().getOnlinePlayers()) {
				// One -p: line goes out per online player, followed by donesendingplayers to mark
				// the end of the list.
				send("-p:" + p.getName()+","+p.getGameMode().getValue()+","+p.isOp()+","+p.getAddress().getHostString()); 
			}
			send("donesendingplayers");
		}
		
		if (line.startsWith("set_time:")) {
			String time = line.substring(9);
			// Reverses the status push: set_time:13 sets the world to 13000 ticks.
			long timeL = Long.parseLong(time)*1000;
			parent.getServer().getWorlds().get(0).setTime(timeL);
		}
		
	}
	
	
	
	
}
