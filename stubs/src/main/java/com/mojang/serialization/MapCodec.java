// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {

    public abstract DataResult<A> decode(JsonObject map);

    public abstract void encode(A value, JsonObject map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        return Codec.of(
                json -> json != null && json.isJsonObject()
                        ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + json),
                value -> {
                    JsonObject map = new JsonObject();
                    encode(value, map);
                    return (JsonElement) map;
                });
    }
}
