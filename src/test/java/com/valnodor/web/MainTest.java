package com.valnodor.web;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

public class MainTest {
	@TempDir
	static File plugins;
	static Server server;
	static Player alice;
	static World world;
	/**
	 * Both this and welcome are changed by passwordAndWelcomeMessageAreSavedAndUsedAtTheNextLogin,
	 * so logins after it in the same run expect the new values.
	 */
	static String password = "changeme";
	static String welcome = "Welcome to the server!";

	Socket socket;
	BufferedReader in;
	PrintWriter out;
	/**
	 * Holds every line expect consumed; only sync clears it, so otherwise it spans all of a test's
	 * reads.
	 */
	List<String> read = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		server = Host.start(plugins, "alice", "bob");
		alice = server.getPlayer("alice");
		world = server.getWorlds().get(0);
	}

	@AfterEach
	void close() throws IOException {
		socket.close();
	}

	void connect(String... lines) throws IOException {
		socket = new Socket("127.0.0.1", 7914);
		// Bounds each readLine at 8 s; the SocketTimeoutException this throws is an IOException,
		// so login retries on it.
		socket.setSoTimeout(8000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream(), true);
		send(lines);
	}

	void send(String... lines) {
		for (String line : lines) {
			out.println(line);
		}
	}

	// After a client drops its connection the listener restarts: try again a bounded number of times.
	int login() throws Exception {
		// Returns the try that worked; each failed try closes its socket and sleeps 500 ms, and
		// the twentieth failure is rethrown.
		for (int tries = 1; ; tries++) {
			try {
				connect("login " + password);
				// The handshake must come in this order: user-allowed, then the welcome message as
				// a box: line, then hi.
				expect("user-allowed");
				assertEquals("box:" + welcome, expect("box:"));
				expect("hi");
				return tries;
			} catch (IOException e) {
				socket.close();
				if (tries == 20) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	// The status feed never lets the socket time out: give up after 8 s.
	String expect(String prefix) throws IOException {
		// The deadline is checked only after a non-matching line; if nothing arrives at all, the
		// socket timeout ends the wait instead.
		long end = System.currentTimeMillis() + 8000;
		for (String line; (line = in.readLine()) != null; ) {
			read.add(line);
			if (line.startsWith(prefix)) {
				return line;
			}
			if (System.currentTimeMillis() > end) {
				throw new SocketTimeoutException("no " + prefix);
			}
		}
		throw new EOFException("no " + prefix);
	}

	// Sends the lines, then getplayers, and returns what came back up to its end.
	List<String> sync(String... lines) throws IOException {
		// The reply to getplayers ends with donesendingplayers, so the tests read the effect of
		// the earlier lines once that marker is seen.
		read.clear();
		send(lines);
		send("getplayers");
		expect("donesendingplayers");
		return read;
	}

	@Test
	void startWritesConfigAndLetsTheRightPasswordIn() throws Exception {
		assertTrue(Files.readString(plugins.toPath().resolve("ValnodorWeb/config.yml")).contains("password"));
		login();
	}

	@Test
	void beforeLoginOnlyLoginByeAndVersionWork() throws Exception {
		alice.setHealth(5);
		List<String> logged = new ArrayList<>();
		server.getLogger().setFilter(r -> logged.add(r.getMessage()));
		// Sent before login; bye gets a bye reply and then the connection ends.
		connect("say:early", "concommand:list", "heal:alice", "clientversion:1.3", "clientversion:1.2", "bye");
		expect("bye");
		server.getLogger().setFilter(null);
		assertFalse(logged.contains("Web: early") || logged.stream().anyMatch(l -> l.startsWith("alice:")));
		// Exactly one of the two clientversion lines is answered with wrongversion.
		assertEquals(1, Collections.frequency(read, "wrongversion"));
		assertEquals(5, alice.getHealth());
		assertThrows(EOFException.class, () -> expect("never"));
		assertTrue(read.stream().noneMatch(l -> l.startsWith("console:")));
		login();
	}

	@Test
	void wrongPasswordClosesTheConnectionAndTheNextClientGetsIn() throws Exception {
		connect("login wrong");
		expect("user-not-allowed");
		assertThrows(EOFException.class, () -> expect("never"));
		socket.close();
		// 1 means the listener took the new client on its first try after the rejected one.
		assertEquals(1, login());
	}

	@Test
	void sayAndConsoleCommandsReachTheServer() throws Exception {
		login();
		send("say:hello", "concommand:list");
		expect("console:Web: hello");
		expect("console:alice: ");
	}

	@Test
	void playersAreListedAndUpdated() throws Exception {
		login();
		// Example: updateplayer:alice,true,true lists alice as 1 (CREATIVE's value), op true and
		// address 127.0.0.1.
		assertTrue(sync("updateplayer:alice,true,true").contains("-p:alice,1,true,127.0.0.1"));
		assertEquals(GameMode.CREATIVE, alice.getGameMode());
		assertTrue(sync("updateplayer:alice,false,false").contains("-p:alice,0,false,127.0.0.1"));
		assertFalse(alice.isOp());
	}

	@Test
	void kickRemovesThePlayerAndIgnoresUnknownNames() throws Exception {
		login();
		List<String> read = sync("kick:nobody", "kick:bob");
		assertTrue(read.contains("console:bob lost connection: Don't be naughty"));
		assertFalse(read.contains("-p:bob,0,false,127.0.0.1"));
	}

	@Test
	void killHealAndFeed() throws Exception {
		login();
		alice.setFoodLevel(3);
		sync("kill:nobody", "kill:alice");
		assertEquals(0, alice.getHealth());
		sync("heal:alice", "feed:alice");
		assertEquals(20, alice.getHealth());
		assertEquals(20, alice.getFoodLevel());
		// Player.damage leaves creative players unharmed, yet kill must still bring health to 0
		// and keep the mode.
		alice.setGameMode(GameMode.CREATIVE);
		sync("kill:alice");
		assertEquals(0, alice.getHealth());
		assertEquals(GameMode.CREATIVE, alice.getGameMode());
	}

	@Test
	void weatherAndTime() throws Exception {
		login();
		sync("setthunder", "set_time:7");
		assertTrue(world.isThundering());
		// set_time takes hours: 7 becomes 7000 ticks.
		assertEquals(7000, world.getTime());
		sync("setsun");
		assertFalse(world.isThundering() || world.hasStorm());
		sync("setrain");
		assertTrue(world.hasStorm() && !world.isThundering());
	}

	@Test
	void statusFeedReportsTimeWeatherAndMemory() throws Exception {
		login();
		sync("set_time:9", "setrain");
		// Time, weather and memory arrive on the status feed as set_time:9, weather_rain and ram:
		// followed by digits only.
		expect("set_time:9");
		assertEquals("weather_rain", expect("weather_"));
		assertTrue(expect("ram:").matches("ram:\\d+"));
	}

	@Test
	void passwordAndWelcomeMessageAreSavedAndUsedAtTheNextLogin() throws Exception {
		login();
		send("editpass:s3cret");
		expect("box:Password has been changed.");
		assertTrue(Files.readString(plugins.toPath().resolve("ValnodorWeb/config.yml")).contains("s3cret"));
		socket.close();
		password = "s3cret";
		login();
		send("editwm:Hello there");
		expect("box:Welcome Message has been changed.");
		socket.close();
		welcome = "Hello there";
		login();
	}

	@Test
	void chatAndConsoleAreRelayed() throws Exception {
		login();
		server.getPluginManager().callEvent(new AsyncPlayerChatEvent(alice, "hello"));
		expect("chat:alice: hello");
		server.getLogger().info("a server line");
		expect("console:a server line");
	}
}
