/*
 * Checks what the mod sets up at start: registered items and components, the creative tab entry,
 * the key mapping and client arena tracking. It also checks how the config file is created,
 * clamped, rewritten and edited through the Mod Menu screen built with Cloth Config.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.item.ModItems;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void modStartRegistersItemComponentsAndTabAndWritesConfig() throws Exception {
		try (TestGame game = new TestGame()) {
			assertEquals(ModItems.FORGED_STAR, BuiltInRegistries.ITEM.getValue(BelmeVik.id("forged_star")));
			assertEquals(ModComponents.BROKEN, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(BelmeVik.id("broken")));
			FabricCreativeModeTabOutput ingredients = new FabricCreativeModeTabOutput();
			// Fires the Fabric modify-output event for the ingredients tab into a fresh output, so
			// only listener-added entries appear in it.
			CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).invoker().modifyOutput(ingredients);
			assertTrue(ingredients.getDisplayStacks().stream().anyMatch(stack -> stack.is(ModItems.FORGED_STAR)));
			// Starting a game writes the config back with the default radius of 50, even though
			// TestGame wrote only an empty object.
			assertTrue(Files.readString(TestGame.configFile()).contains("\"arenaRadius\": 50"));
		}
	}

	@Test
	void clientSendsKeyEdgesReceivesArenaAndClearsOnDisconnect() throws Exception {
		KeyMapping key = KeyMapping.get("key.legendary_onslaught_core.invoke");
		assertEquals(InputConstants.KEY_U, key.getDefaultKey());
		assertEquals(BelmeVik.id("controls"), key.getCategory().id());
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			// The invoke starts an onslaught around the player, after which a ray from the
			// player's spot out 60 blocks finds the boundary on the client.
			game.invoke();
			Vec3 inside = new Vec3(0.5D, 65.0D, 0.5D);
			assertNotNull(ClientArenaTracker.findBoundaryHit(TestGame.CLIENT.level, inside, inside.add(60.0D, 0.0D, 0.0D)));
			// The level is captured before disconnecting, so the same level is queried afterwards;
			// the null shows the tracker dropped the arena.
			var clientLevel = TestGame.CLIENT.level;
			TestGame.CLIENT.disconnect();
			assertNull(ClientArenaTracker.findBoundaryHit(clientLevel, inside, inside.add(60.0D, 0.0D, 0.0D)));
		}
	}

	@Test
	void configLoadCreatesClampsAndReplacesTheFile() throws Exception {
		Files.deleteIfExists(TestGame.configFile());
		OnslaughtConfig.load();
		assertTrue(Files.exists(TestGame.configFile()));

		// Radius 5 is raised to 24, the alive cap of 99999 is cut to 2000 and a health of -3 is
		// raised to 1.0, and the clamped values are written back to the file.
		Files.writeString(TestGame.configFile(), "{\"arenaRadius\": 5, \"enemyAliveCap\": 99999, \"piglinKingHealth\": -3}");
		OnslaughtConfig.load();
		assertEquals(24, OnslaughtConfig.get().arenaRadius);
		assertEquals(2000, OnslaughtConfig.get().enemyAliveCap);
		assertEquals(1.0D, OnslaughtConfig.get().piglinKingHealth);
		assertTrue(Files.readString(TestGame.configFile()).contains("\"arenaRadius\": 24"));

		// Unreadable JSON falls back to the defaults, radius 50 and alive cap 500, and overwrites
		// the broken file.
		Files.writeString(TestGame.configFile(), "{ not json");
		OnslaughtConfig.load();
		assertEquals(50, OnslaughtConfig.get().arenaRadius);
		assertTrue(Files.readString(TestGame.configFile()).contains("\"enemyAliveCap\": 500"));
	}

	@Test
	void modMenuScreenSavesEditsAndRefusesOutOfRange() throws Exception {
		Files.writeString(TestGame.configFile(), "{}");
		OnslaughtConfig.load();
		// Takes the first modmenu entrypoint, builds its screen over a plain parent screen, then
		// finds the radius entry by its label.
		ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		ClothConfigScreen screen = (ClothConfigScreen) api.getModConfigScreenFactory().create(new Screen(Component.literal("Mods")));
		@SuppressWarnings("unchecked")
		AbstractConfigListEntry<Integer> radius = (AbstractConfigListEntry<Integer>) screen.entries.stream()
				.filter(entry -> entry.getFieldName().getString().equals("Arena radius")).findFirst().orElseThrow();

		// A radius of 200 is out of range, so saveAll returns false and the file keeps 50.
		radius.setValue(200);
		assertFalse(screen.saveAll());
		assertTrue(Files.readString(TestGame.configFile()).contains("\"arenaRadius\": 50"));

		// 64 is in range, so saving updates both the live config and the file.
		radius.setValue(64);
		assertTrue(screen.saveAll());
		assertEquals(64, OnslaughtConfig.get().arenaRadius);
		assertTrue(Files.readString(TestGame.configFile()).contains("\"arenaRadius\": 64"));
	}
}
