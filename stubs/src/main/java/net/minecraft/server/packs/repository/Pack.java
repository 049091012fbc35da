// Stand-in for Minecraft's Pack: a pack the repository knows, with its metadata read.
package net.minecraft.server.packs.repository;

import java.io.IOException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

import org.apache.logging.log4j.LogManager;

import org.jetbrains.annotations.Nullable;

public class Pack {

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata,
                 PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads the pack's metadata; null (and a warning) when it has none. */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        try (PackResources primary = resources.openPrimary(location)) {
            PackMetadataSection section = primary.getMetadataSection(PackMetadataSection.TYPE);
            if (section == null) {
                LogManager.getLogger().warn("Missing metadata in pack {}", location.id());
                return null;
            }
            // Keeps the raw pack format with no compatibility check. The game also rates the
            // format's compatibility and reads requested features and overlays.
            return new Pack(location, resources, new Metadata(section.description(), section.packFormat()),
                    selectionConfig);
        } catch (IOException e) {
            LogManager.getLogger().warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public Metadata metadata() {
        return metadata;
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    /** Where a pack goes in the list. */
    public enum Position {
        TOP, BOTTOM
    }

    /** The metadata read from the pack. */
    public record Metadata(Component description, int packFormat) {
    }

    /** Opens the pack's resources. */
    public interface ResourcesSupplier {

        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
