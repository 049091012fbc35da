/*
 * Holds one weapon tier's data-driven settings: names and translations, tooltip, properties,
 * recipe, tier section, tags, on-hit effects and load conditions. weapons() filters the global
 * WeaponSpec list through the tier section's include and exclude lists and its chosen ranged
 * weapon. pinWeapon() instead marks the tier standalone and ties it to one weapon, after which
 * weapons() returns at most that one. Material-based names go through stem(), which picks the
 * material word or the tier id by material type, and a name pinned in the tier section overrides
 * the derived one.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.minecraft.world.item.Rarity;

public class TierDefinition {
    public String id;
    public String display_name;
    /**
     * Marked transient, so serialisers that honour the modifier skip them; here they are set by
     * pinWeapon.
     */
    public transient boolean standalone;
    public transient String sourceWeapon;
    public String weapon;
    public Map<String, String> translations = new LinkedHashMap<>();
    public TooltipSection tooltip = new TooltipSection();
    public Map<String, Map<String, String>> tooltip_translations = new LinkedHashMap<>();
    /**
     * Keyed first by a weapon's registry name or plain name, then by language code.
     */
    public Map<String, Map<String, String>> name_overrides = new LinkedHashMap<>();

    public List<WeaponSpec> weapons() {
        List<WeaponSpec> selected = new ArrayList<>();
        // A pinned tier skips all the filtering below and checks only the exclude list.
        if (standalone) return pinSingleWeapon(selected);
        // Restricted means only_items is non-empty and not a wildcard; then only listed names
        // pass. Otherwise everything passes except ranged weapons other than the one
        // getRangedTiered names.
        boolean restricted = !tier.only_items.isEmpty() && !ItemFilters.isWildcarded(tier.only_items);
        String ranged = this.getRangedTiered();
        Set<String> claimed = new LinkedHashSet<>();
        for (WeaponSpec spec : WeaponSpec.WEAPONS) {
            // Item-only specs and excluded names are always skipped, whichever branch applies.
            if (spec.itemOnly() || (restricted ? !ItemFilters.matchesName(tier.only_items, spec.name()) : WeaponSpec.RANGED_WEAPONS.contains(spec.name()) && !ranged.equals(spec.name())) || ItemFilters.matchesName(tier.exclude_items, spec.name())) continue;
            // Two specs can share a registry name; the first in WeaponSpec.WEAPONS order wins, and
            // each later one is logged and dropped.
            if (!claimed.add(spec.registryName())) {
                ZenviriaWeaponryExMod.LOGGER.warn("Tier '{}': the item '{}' already covers '{}', so '{}' is not registered", this.id, this.id + "_" + spec.registryName(), spec.name(), spec.name());
                continue;
            }
            selected.add(spec);
        }
        return selected;
    }

    public boolean hasMaterials() {
        // Standalone tiers report no materials; all others report them.
        return !this.standalone;
    }

    private List<WeaponSpec> pinSingleWeapon(List<WeaponSpec> selected) {
        // A null or unknown source weapon, or one on the exclude list, gives an empty list, so
        // nothing is registered.
        WeaponSpec spec = this.sourceWeapon == null ? null : WeaponSpec.byName(this.sourceWeapon);
        if (spec == null || ItemFilters.matchesName(tier.exclude_items, spec.name())) return selected;
        selected.add(spec);
        return selected;
    }

    public void pinWeapon(WeaponSpec spec) {
        this.standalone = true;
        this.sourceWeapon = spec == null ? null : spec.name();
        // Replaces only_items with a list holding just this name. A null spec still marks the tier
        // standalone, but weapons() then returns an empty list.
        if (spec != null) this.tier.only_items = new ArrayList<>(List.of(spec.name()));
    }

    public String overriddenName(WeaponSpec weapon, String code) {
        if (weapon != null && this.name_overrides != null && !this.name_overrides.isEmpty()) {
            // The registry-name key is checked before the plain name. A map that is present but
            // empty ends the search with null instead of trying the other key.
            Map<String, String> names = this.name_overrides.get(weapon.registryName());
            if (names == null) names = this.name_overrides.get(weapon.name());
            if (names == null || names.isEmpty()) return null;
            String exact = names.get(code);
            // Blank entries are ignored and values are trimmed. When the requested code is missing
            // or blank, en_us is used.
            if (exact != null && !exact.isBlank()) return exact.trim();
            String fallback = names.get("en_us");
            return fallback != null && !fallback.isBlank() ? fallback.trim() : null;
        }
        return null;
    }

    public Set<String> nameOverrideCodes(WeaponSpec weapon) {
        if (weapon != null && this.name_overrides != null) {
            // Codes from both keys are merged in insertion order, registry-name codes first, with
            // duplicates dropped.
            Set<String> codes = new LinkedHashSet<>();
            Map<String, String> names = this.name_overrides.get(weapon.registryName());
            if (names != null) codes.addAll(names.keySet());
            Map<String, String> alt = this.name_overrides.get(weapon.name());
            if (alt != null) codes.addAll(alt.keySet());
            return codes;
        }
        return Set.of();
    }

    public String translatedName(String code) {
        if (code == null || this.translations == null || this.translations.isEmpty()) return null;
        String value = this.translations.get(code);
        if (value == null || value.isBlank()) {
            // The lowercase code is tried only when it differs, so "EN_US" retries as "en_us" but
            // the reverse never happens. Locale.ROOT keeps the casing the same whatever the system
            // locale.
            String normalized = code.toLowerCase(Locale.ROOT);
            value = normalized.equals(code) ? null : this.translations.get(normalized);
        }
        return value == null || value.isBlank() ? null : value.trim();
    }

    public String displayNameFor(String code) {
        String translated = this.translatedName(code);
        if (translated != null) return translated;
        // A blank or null display_name falls back to id.
        return this.display_name != null && !this.display_name.isBlank() ? this.display_name : this.id;
    }

    /**
     * Each section starts as a default object, so the delegating accessors below see null only if
     * something assigns it.
     */
    public TierProperties properties = new TierProperties();
    public TierRecipe recipe = new TierRecipe();
    public TierSection tier = new TierSection();
    public TagSection tags = new TagSection();
    public OnHit on_hit = new OnHit();
    public boolean enabled = true;
    public boolean example = false;

    public Rarity getRarity() {
        return this.properties.getRarity();
    }

    public int getColor() {
        return this.properties.getColor();
    }

    public TierRecipe.RecipeType getRecipeType() {
        return this.recipe.getRecipeType();
    }

    public TierSection.MaterialType getMaterialType() {
        return this.tier.getMaterialType();
    }

    public boolean hasBaseMaterial() {
        return this.recipe.hasBaseMaterial();
    }

    public boolean hasIngotMaterial() {
        return this.recipe.hasIngotMaterial();
    }

    public boolean hasBaseTier() {
        return this.tier.hasBaseTier();
    }

    public boolean hasSmithingTemplate() {
        return this.recipe.hasSmithingTemplate();
    }

    public String smithingTable() {
        return this.recipe.smithingTable();
    }

    public boolean hasCustomSmithingTable() {
        return this.recipe.hasCustomSmithingTable();
    }

    public boolean hasRepairItem() {
        return this.properties.hasRepairItem();
    }

    public String getRangedTiered() {
        return this.tier.getRangedTiered();
    }

    public String materialWord() {
        // The ingot material is used in preference to the base material.
        String source = this.hasIngotMaterial() ? this.recipe.ingot_material : this.recipe.base_material;
        if (source == null) return this.id;
        String value = source.trim();
        // Blank values and tag references, which start with '#', fall back to the tier id.
        if (value.isEmpty() || value.startsWith("#")) return this.id;
        // Any namespace before ':' is dropped, so "minecraft:Copper_Block" becomes
        // "copper_block".
        int colon = value.indexOf(':');
        if (colon >= 0) value = value.substring(colon + 1);
        value = value.trim().toLowerCase(Locale.ROOT);
        // Only lowercase letters, digits, '_', '.' and '-' are kept: "minecraft:Copper Block"
        // contains a space, so the tier id is used instead.
        return !value.isEmpty() && value.matches("[a-z0-9_.-]+") ? value : this.id;
    }

    public boolean namedAfterMaterial() {
        // Every material type other than INGOT names items after the material word; ingot tiers
        // use the tier id.
        return this.getMaterialType() != TierSection.MaterialType.INGOT;
    }

    public String stem() {
        return this.namedAfterMaterial() ? this.materialWord() : this.id;
    }

    public String heavyMaterialName() {
        String pinned = this.tier.pinnedHeavyName();
        // A name pinned in the tier section wins over the derived one; the natural methods below
        // ignore any pin and always derive it.
        return pinned != null ? pinned : this.getMaterialType().heavyItemName(this.stem());
    }

    public String doubleMaterialName() {
        String pinned = this.tier.pinnedDoubleName();
        return pinned != null ? pinned : this.getMaterialType().doubleItemName(this.stem());
    }

    public String naturalHeavyName() {
        return this.getMaterialType().heavyItemName(this.stem());
    }

    public String naturalDoubleName() {
        return this.getMaterialType().doubleItemName(this.stem());
    }

    public void pinMaterialNames(String heavy, String doubleItem) {
        this.tier.pinMaterialNames(heavy, doubleItem);
    }

    public boolean collisionFallback() {
        return this.tier.collisionFallback();
    }

    public Conditions conditions = new Conditions();
}
