// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from up to five fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {

    /** The type marker of the builders of one record type. */
    public static final class Mu<O> {
    }

    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** One field: read through its map codec, written from the record through its getter. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (record, map) -> codec.encode(getter.apply(record), map));
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject map) {
                return record.decoder.apply(map);
            }

            @Override
            public void encode(O value, JsonObject map) {
                record.encoder.accept(value, map);
            }
        };
    }

    /** The record built from five fields: each decoded in turn, the first failure reported. */
    @SuppressWarnings("unchecked")
    public static <F, T1, T2, T3, T4, T5, R> App<F, R> combine(
            Products.P5<F, T1, T2, T3, T4, T5> fields, Function5<T1, T2, T3, T4, T5, R> function) {
        RecordCodecBuilder<Object, T1> f1 = (RecordCodecBuilder<Object, T1>) fields.t1();
        RecordCodecBuilder<Object, T2> f2 = (RecordCodecBuilder<Object, T2>) fields.t2();
        RecordCodecBuilder<Object, T3> f3 = (RecordCodecBuilder<Object, T3>) fields.t3();
        RecordCodecBuilder<Object, T4> f4 = (RecordCodecBuilder<Object, T4>) fields.t4();
        RecordCodecBuilder<Object, T5> f5 = (RecordCodecBuilder<Object, T5>) fields.t5();
        return (App<F, R>) new RecordCodecBuilder<Object, R>(
                map -> f1.decoder.apply(map).flatMap(a -> f2.decoder.apply(map).flatMap(b -> f3.decoder.apply(map)
                        .flatMap(c -> f4.decoder.apply(map).flatMap(d -> f5.decoder.apply(map)
                                .map(e -> function.apply(a, b, c, d, e)))))),
                (record, map) -> {
                    f1.encoder.accept(record, map);
                    f2.encoder.accept(record, map);
                    f3.encoder.accept(record, map);
                    f4.encoder.accept(record, map);
                    f5.encoder.accept(record, map);
                });
    }

    @SuppressWarnings("unchecked")
    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) {
        return (RecordCodecBuilder<O, F>) app;
    }

    /** What the builder function is handed; it groups the fields. */
    public static final class Instance<O> {

        /**
         * Only groups of exactly five fields exist, whereas DataFixerUpper's Instance groups one
         * to sixteen; a record with another field count has no group here.
         */
        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }
    }
}
