// Stand-in for NeoForge's ModList: which mods are loaded and their files.
package net.neoforged.fml;

import java.util.Map;

import net.neoforged.neoforgespi.language.IModFileInfo;

import org.jetbrains.annotations.Nullable;

public class ModList {

    private static ModList instance;

    private final Map<String, IModFileInfo> mods;

    private ModList(Map<String, IModFileInfo> mods) {
        this.mods = Map.copyOf(mods);
    }

    /** Publishes the loaded mods: id to its file (a mod without files maps to a file info of null file). */
    public static ModList of(Map<String, IModFileInfo> mods) {
        instance = new ModList(mods);
        return instance;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    @Nullable
    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}
