// Stand-in for NeoForge's DeferredHolder: a registry entry that is looked up once registration ran.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {

    private final ResourceKey<R> key;

    public DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    private Registry<R> registry() {
        return BuiltInRegistries.registry(ResourceKey.createRegistryKey(key.registryName()));
    }

    public boolean isBound() {
        // The registry is looked up on every call, whereas NeoForge's holder keeps the entry once
        // it is bound.
        Registry<R> registry = registry();
        return registry != null && registry.containsKey(key.location());
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (!isBound()) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return (T) registry().get(key.location());
    }

    @Override
    public R value() {
        return get();
    }
}
