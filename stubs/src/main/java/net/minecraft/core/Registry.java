// Stand-in for Minecraft's Registry: ids to values and back, with the tags bound to it.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {

    ResourceKey<? extends Registry<T>> key();

    /** The value, or null when unknown; a defaulted registry answers its default instead. */
    @Nullable
    T get(@Nullable ResourceLocation id);

    Optional<T> getOptional(@Nullable ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    int size();

    /** Holder of an entry; fails when the value is already present or the id is taken. */
    Holder.Reference<T> register(ResourceLocation id, T value);

    /** Replaces the values of a tag. */
    void bindTag(TagKey<T> tag, Collection<T> values);

    /** Whether the value is in the tag bound to this registry. */
    boolean isIn(T value, TagKey<T> tag);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }
}
