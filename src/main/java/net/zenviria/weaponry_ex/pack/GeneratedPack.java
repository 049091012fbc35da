/*
 * Serves resources held in memory to the game's pack loader, for a single PackType. Callers fill
 * it with put, which stores bytes keyed by ResourceLocation only when the location's namespace was
 * already registered through the constructor or allowNamespace, so namespaces must be added before
 * the resources that use them. getResource and listResources answer only for the pack's own type
 * and hand out suppliers that wrap the stored arrays in fresh streams. Metadata and location info
 * are built from the description key and a format number chosen by type.
 */
package net.zenviria.weaponry_ex.pack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** In-memory resource pack. No files on disk. */
public class GeneratedPack implements PackResources {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Format numbers written into the pack metadata: client resource packs get RESOURCE_FORMAT,
     * every other type gets DATA_FORMAT.
     */
    public static final int RESOURCE_FORMAT = 34;
    public static final int DATA_FORMAT = 48;

    private final String id;
    private final PackType type;
    private final int packFormat;
    /**
     * Insertion order is kept and duplicates are dropped; getNamespaces returns this same set, so
     * later allowNamespace calls show through it.
     */
    private final Set<String> namespaces = new LinkedHashSet<>();
    private final Component description;
    private final Map<ResourceLocation, byte[]> resources = new HashMap<>();

    public GeneratedPack(String id, PackType type, String descriptionKey, String... namespaces) {
        this.id = id;
        this.type = type;
        this.packFormat = type == PackType.CLIENT_RESOURCES ? RESOURCE_FORMAT : DATA_FORMAT;
        for (String ns : namespaces) this.namespaces.add(ns);
        this.description = Component.translatable(descriptionKey);
    }

    /** Adds a namespace post-construction; null or blank names are ignored. */
    public GeneratedPack allowNamespace(String namespace) {
        if (namespace != null && !namespace.isBlank()) this.namespaces.add(namespace);
        return this;
    }

    /** Adds a string resource. Returns this for chaining. */
    public GeneratedPack put(ResourceLocation location, String content) {
        return put(location, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a binary resource. */
    public GeneratedPack put(ResourceLocation location, byte[] content) {
        // A resource outside the known namespaces is logged and discarded, and a later
        // allowNamespace does not restore it.
        if (namespaces.contains(location.getNamespace())) {
            // Putting the same location again replaces the earlier bytes.
            resources.put(location, content);
        } else {
            LOGGER.warn("GeneratedPack '{}': resource {} is not in any of its namespaces {}", id, location, namespaces);
        }
        return this;
    }

    public int size() {
        return resources.size();
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... levels) {
        // Returns null for every name, so the pack offers no root-level files.
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location) {
        if (packType != type) return null;
        byte[] data = resources.get(location);
        if (data == null) return null;
        // Each call of the supplier opens a new stream over the same array, so the resource can be
        // read repeatedly.
        return () -> new ByteArrayInputStream(data);
    }

    @Override
    public void listResources(PackType packType, String namespace, String path, PackResources.ResourceOutput output) {
        if (packType != type || !namespaces.contains(namespace)) return;

        // Path "models" becomes "models/", so "models/item/a.json" matches but "models_extra/x"
        // does not; an empty path matches every resource in the namespace.
        String prefix = path.isEmpty() || path.endsWith("/") ? path : path + "/";
        for (Map.Entry<ResourceLocation, byte[]> entry : resources.entrySet()) {
            ResourceLocation loc = entry.getKey();
            if (!loc.getNamespace().equals(namespace)) continue;
            if (!loc.getPath().startsWith(prefix)) continue;
            byte[] data = entry.getValue();
            output.accept(loc, () -> new ByteArrayInputStream(data));
        }
    }

    @Override
    public Set<String> getNamespaces(PackType packType) {
        // A different pack type sees no namespaces at all.
        return packType == type ? namespaces : Set.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException {
        // Only the pack metadata section is answered, matched by identity with its serializer; any
        // other section yields null.
        if (serializer == PackMetadataSection.TYPE) {
            return (T) new PackMetadataSection(description, packFormat);
        }
        return null;
    }

    @Override
    public PackLocationInfo location() {
        return new PackLocationInfo(id, description, PackSource.BUILT_IN, Optional.empty());
    }

    /**
     * Nothing is held besides memory, so there is nothing to release.
     */
    @Override
    public void close() {
    }
}
