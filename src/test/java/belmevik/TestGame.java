package belmevik;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.config.OnslaughtConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * A stand-in server with a client joined as "Player", with the mod loaded once per JVM through the
 * loader's entrypoints, as the host example does. Each game resets the config to its defaults,
 * with a one-second invocation.
 */
public final class TestGame implements AutoCloseable {
	public static final Minecraft CLIENT;
	public static final AABB WORLD = new AABB(-500, -64, -500, 500, 320, 500);

	static {
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		CLIENT = new Minecraft();
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		LegendaryOnslaughtApi.registerLegendaryWeapon(Items.NETHERITE_SWORD);
	}

	public final Path world;
	public final MinecraftServer server;
	public final ServerLevel level;
	public final ServerPlayer player;

	public TestGame() throws Exception {
		this(newWorld());
	}

	/** A fresh world folder under the game directory. */
	public static Path newWorld() throws Exception {
		return Files.createTempDirectory(Files.createDirectories(FabricLoader.getInstance().getConfigDir().getParent()), "world");
	}

	public TestGame(Path world) throws Exception {
		Files.writeString(configFile(), "{}");
		OnslaughtConfig.load();
		OnslaughtConfig.get().invocationSeconds = 1;
		this.world = world;
		server = new MinecraftServer(world);
		server.start();
		level = server.overworld();
		player = CLIENT.joinServer(server, "Player");
		player.setPos(0.5D, 64.0D, 0.5D);
	}

	public static Path configFile() {
		return FabricLoader.getInstance().getConfigDir().resolve("legendary-onslaught-core.json");
	}

	/** A second player, without a client. */
	public ServerPlayer join(String name, double x, double z) {
		ServerPlayer other = new ServerPlayer(level, name);
		other.setPos(x, 64.0D, z);
		server.getPlayerList().placeNewPlayer(other);
		return other;
	}

	public static ItemStack sword(ServerPlayer holder) {
		ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
		holder.setItemSlot(EquipmentSlot.MAINHAND, sword);
		return sword;
	}

	public void tick(int ticks) {
		for (int tick = 0; tick < ticks; tick++) {
			server.tick();
			CLIENT.tick();
		}
	}

	/** The invoke key held on the client for the whole invocation time, then released. */
	public void invoke() {
		KeyMapping key = KeyMapping.get("key.legendary_onslaught_core.invoke");
		key.setDown(true);
		tick(OnslaughtConfig.snapshot().invocationTicks() + 1);
		key.setDown(false);
		tick(1);
	}

	public List<Mob> enemies() {
		return level.getEntitiesOfClass(Mob.class, WORLD, LegendaryOnslaughtApi::isOnslaughtEnemy);
	}

	/** The dropped stacks of that item lying anywhere near the arenas. */
	public List<ItemEntity> items(Item item) {
		return level.getEntitiesOfClass(ItemEntity.class, WORLD, entity -> entity.getItem().is(item));
	}

	/** Kills every enemy each tick until the player is no participant any more. */
	public void clearWaves() {
		for (int round = 0; round < 400 && LegendaryOnslaughtApi.isParticipant(player); round++) {
			enemies().forEach(mob -> mob.hurtServer(level, level.damageSources().generic(), 100000.0F));
			tick(1);
		}
	}

	public static <T> T last(ServerPlayer player, Class<T> type) {
		T found = null;
		for (Packet<?> packet : player.connection.sent) {
			if (type.isInstance(packet)) found = type.cast(packet);
		}
		return found;
	}

	@Override
	public void close() {
		CLIENT.disconnect();
		server.stop();
	}
}
