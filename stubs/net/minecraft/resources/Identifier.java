// Stand-in: not Minecraft's real class.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier("minecraft", path);
	}

	/** "ns:path" or "path" (minecraft namespace); null when a part holds characters ids may not. */
	public static Identifier tryParse(String text) {
		int colon = text.indexOf(':');
		Identifier id = colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
		return id.namespace.matches("[a-z0-9_.-]+") && id.path.matches("[a-z0-9_./-]+") ? id : null;
	}

	public static Identifier parse(String text) {
		Identifier id = tryParse(text);
		if (id == null) throw new IllegalArgumentException("Bad identifier: " + text);
		return id;
	}

	@Override
	public String toString() { return namespace + ":" + path; }
}
