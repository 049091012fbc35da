// Stand-in for Minecraft's ResourceLocation: a namespaced id, validated as the game does.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {

    public static final String DEFAULT_NAMESPACE = "minecraft";

    public static final Codec<ResourceLocation> CODEC = Codec.of(
            json -> {
                ResourceLocation id = json != null && json.isJsonPrimitive() ? tryParse(json.getAsString()) : null;
                return id != null ? DataResult.success(id)
                        : DataResult.error(() -> "Not a valid resource location: " + json);
            },
            id -> (JsonElement) new JsonPrimitive(id.toString()));

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation parse(String location) {
        ResourceLocation id = tryParse(location);
        if (id == null) {
            // Throws IllegalArgumentException, where the game throws its
            // ResourceLocationException, so handlers for that type do not catch this.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + location);
        }
        return id;
    }

    @Nullable
    public static ResourceLocation tryParse(String location) {
        if (location == null) {
            return null;
        }
        int colon = location.indexOf(':');
        return colon < 0 ? tryBuild(DEFAULT_NAMESPACE, location)
                : tryBuild(colon == 0 ? DEFAULT_NAMESPACE : location.substring(0, colon), location.substring(colon + 1));
    }

    @Nullable
    public static ResourceLocation tryBuild(String namespace, String path) {
        return namespace != null && path != null && namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+")
                ? new ResourceLocation(namespace, path) : null;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        if (id == null) {
            // The game throws ResourceLocationException here too.
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
