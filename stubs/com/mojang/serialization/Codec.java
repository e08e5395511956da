// Stand-in for DataFixerUpper's Codec, not the real library: only reads a value back from its saved text.
package com.mojang.serialization;

public interface Codec<A> {
	Codec<Boolean> BOOL = Boolean::parseBoolean;
	Codec<String> STRING = text -> text;
	Codec<Integer> INT = Integer::parseInt;

	A parse(String text);
}
