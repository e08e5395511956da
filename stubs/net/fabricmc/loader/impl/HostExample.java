// Part of the Fabric Loader stand-in, not a real launcher: plays single-player with the stand-in game.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

// Loads the mods, starts a server (overworld and nether) in ./world with a client joined as "Player",
// and ticks both 20 times a second until "stop" is typed or the input ends; then stops the server.
public final class HostExample {
	private static volatile boolean running = true;

	public static void main(String[] args) throws Exception {
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		Minecraft client = new Minecraft();
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		MinecraftServer server = new MinecraftServer(Path.of("world"));
		server.start();
		client.joinServer(server, "Player");
		Thread console = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
					System.out.println("Unknown command; type stop to quit.");
				}
			} catch (Exception ignored) {
				// An unreadable console ends the run like its end does.
			}
			running = false;
		}, "console");
		console.setDaemon(true);
		console.start();
		System.out.println("Running; type stop to quit.");
		while (running) {
			server.tick();
			client.tick();
			Thread.sleep(50);
		}
		client.disconnect();
		server.stop();
		System.out.println("Stopped.");
	}
}
