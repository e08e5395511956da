/*
 * Registers the mod's persistent item data component types in the built-in data component
 * registry. There is one boolean, three string and two integer types, each named under the mod's
 * namespace through BelmeVik.id. All registration runs as the static fields initialize, which
 * happens when the class is first used. Each type has a persistent codec, so its value is saved
 * with the item.
 */
package belmevik.component;

import com.mojang.serialization.Codec;

import belmevik.BelmeVik;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ModComponents {
    public static final DataComponentType<Boolean> BROKEN = registerBoolean("broken");
    public static final DataComponentType<String> WEAPON_INSTANCE_ID = registerString("weapon_instance_id");
    public static final DataComponentType<String> FORGED_STAR_ORIGIN_ID = registerString("forged_star_origin_id");
    public static final DataComponentType<String> REWARD_OWNER_ID = registerString("reward_owner_id");
    public static final DataComponentType<Integer> REWARD_EXPERIENCE = registerInteger("reward_experience");
    public static final DataComponentType<Integer> REWARD_WAVES = registerInteger("reward_waves");

    private ModComponents() {
    }

    /**
     * Calling this loads the class, which runs the six registrations once; a second call does
     * nothing further.
     */
    public static void initialize() {
        // Static registration occurs above.
    }

    /**
     * The three helpers differ only in value type and codec: BOOL, STRING and INT.
     */
    private static DataComponentType<Boolean> registerBoolean(String path) {
        return Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                BelmeVik.id(path),
                DataComponentType.<Boolean>builder()
                        .persistent(Codec.BOOL)
                        .build());
    }

    private static DataComponentType<String> registerString(String path) {
        return Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                BelmeVik.id(path),
                DataComponentType.<String>builder()
                        .persistent(Codec.STRING)
                        .build());
    }

    private static DataComponentType<Integer> registerInteger(String path) {
        return Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                BelmeVik.id(path),
                DataComponentType.<Integer>builder()
                        .persistent(Codec.INT)
                        .build());
    }
}
