// Stand-in for Minecraft's Holder: a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {

    T value();

    /** A value held directly, outside any registry. */
    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A value held by a registry under its key. */
    final class Reference<T> implements Holder<T> {

        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }
    }
}
