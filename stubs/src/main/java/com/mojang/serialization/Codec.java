// Stand-in for DataFixerUpper's Codec: reads and writes a value as Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

public interface Codec<A> {

    DataResult<A> decode(JsonElement input);

    JsonElement encode(A value);

    /**
     * parse ignores ops and casts input to JsonElement, unlike DataFixerUpper, which reads through
     * any DynamicOps; any other input throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode((JsonElement) input);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(com.google.gson.JsonObject map) {
                JsonElement element = map.get(name);
                if (element == null || element.isJsonNull()) {
                    return DataResult.error(() -> "No key " + name + " in " + map);
                }
                return codec.decode(element);
            }

            @Override
            public void encode(A value, com.google.gson.JsonObject map) {
                map.add(name, codec.encode(value));
            }
        };
    }

    /** A codec from a decoding and an encoding function. */
    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                return decoder.apply(input);
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }
}
