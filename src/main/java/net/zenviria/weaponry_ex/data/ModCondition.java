/*
 * Tests whether a named mod is loaded. With required true the test passes when the mod is loaded,
 * and with required false it passes when the mod is absent.
 */
package net.zenviria.weaponry_ex.data;

import net.neoforged.fml.ModList;

public class ModCondition {
    public String modid;
    public boolean required = true;
    public String type = "mod_loaded";
    public String mod;
    public String id;

    public boolean test() {
        String modId = this.modid;
        // modid is tried first, then mod, then id, and the first non-blank one is used. If all
        // three are blank, the condition passes.
        if (modId == null || modId.trim().isEmpty()) modId = this.mod;
        if (modId == null || modId.trim().isEmpty()) modId = this.id;
        if (modId == null || modId.trim().isEmpty()) return true;
        modId = modId.trim();
        // A null mod list counts as not loaded.
        boolean loaded = ModList.get() != null && ModList.get().isLoaded(modId);
        return this.required ? loaded : !loaded;
    }
}
