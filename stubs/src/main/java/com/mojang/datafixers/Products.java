// Stand-in for DataFixerUpper's Products: the grouped fields a record codec is built from.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {

    private Products() {
    }

    /** Five record fields, each read and written by its own builder. */
    public record P5<F, T1, T2, T3, T4, T5>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {

        public <R> App<F, R> apply(Object instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return RecordCodecBuilder.combine(this, function);
        }
    }
}
