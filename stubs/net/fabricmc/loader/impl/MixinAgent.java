// Part of the Fabric Loader stand-in, not the real library.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

// Java agent (-javaagent) that applies the mixin configs of every fabric.mod.json on the class path.
public final class MixinAgent implements ClassFileTransformer {
	private static final String[] SKIPPED = {"net/fabricmc/loader/", "org/spongepowered/", "org/objectweb/",
		"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/",
		"org/apache/maven/", "com/google/gson/", "org/slf4j/", "io/netty/"};
	private final IMixinTransformer transformer;

	private MixinAgent(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		// A missing or broken config stops the JVM here.
		for (JsonObject mod : ModJsons.all()) {
			JsonArray configs = mod.getAsJsonArray("mixins");
			for (JsonElement config : configs == null ? new JsonArray() : configs) {
				Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
			}
		}
		// Without the DEFAULT phase no mixin applies, silently. gotoPhase is package-private.
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		instrumentation.addTransformer(new MixinAgent(LoaderMixinService.transformerFactory.createTransformer()));
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader != ClassLoader.getSystemClassLoader() || name == null || redefined != null) {
			return null;
		}
		for (String prefix : SKIPPED) {
			if (name.startsWith(prefix)) {
				return null;
			}
		}
		String dotted = name.replace('/', '.');
		try {
			byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
			return result == bytes ? null : result;
		} catch (Throwable t) {
			// The JVM would ignore this and load the class unmixed; a broken class makes the load fail instead.
			System.err.println("Mixin failed on " + dotted);
			t.printStackTrace();
			return new byte[1];
		}
	}
}
