package net.zenviria.weaponry_ex.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.item.TieredAxeItem;
import net.zenviria.weaponry_ex.item.TieredBladedGunItem;
import net.zenviria.weaponry_ex.item.TieredGauntletItem;
import net.zenviria.weaponry_ex.item.TieredMaterialItem;
import net.zenviria.weaponry_ex.item.TieredPickaxeItem;
import net.zenviria.weaponry_ex.item.TieredSimpleItem;
import net.zenviria.weaponry_ex.item.TieredSwordItem;
import net.zenviria.weaponry_ex.loader.TierLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registra dinámicamente todos los ítems (armas, materiales) para cada tier
 * habilitado de TierLoader.
 *
 * Estructura:
 *
 *   TierEntry(definition, weapons, specs, heavyIngot, doubleIngot, allItems)
 *     - weapons:  armas registradas en el orden de
 *                 {@link TierDefinition#weapons()}.
 *     - specs:    spec por índice (paralelo a weapons).
 *     - heavyIngot/doubleIngot: materiales opcionales (sólo si tier.hasMaterials()).
 *
 * {@link #owner(ItemStack)} devuelve el tier y el spec de un ítem registrado aquí.
 */
public final class TieredItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "zenviria_weaponry_ex");

    /**
     * Entrada de un tier tras registrar.
     *
     * weapons/specs en el mismo orden indexado (paralelos). heavyIngot/doubleIngot son
     * opcionales (según tier.hasMaterials()). allItems = weapons + heavyIngot/doubleIngot.
     */
    public record TierEntry(
            TierDefinition definition,
            List<DeferredHolder<Item, Item>> weapons,
            List<WeaponSpec> specs,
            DeferredHolder<Item, Item> heavyIngot,
            DeferredHolder<Item, Item> doubleIngot,
            List<DeferredHolder<Item, Item>> allItems
    ) {}

    /**
     * Resultado de consultar un ItemStack: su tier y su spec (null si es material).
     */
    public record ItemOwner(TierDefinition tier, WeaponSpec spec) {}

    private static final Map<String, TierEntry> TIERS = new LinkedHashMap<>();
    private static volatile Map<Item, ItemOwner> OWNERS = null;

    /** Registry path → TierEntry, para armas y materiales registrados. */
    private static Map<String, TierEntry> BY_REGISTRY_NAME = Map.of();

    private TieredItems() {}

    /**
     * Call this once. A second call would run build() again and register every item name again.
     */
    public static void register(IEventBus bus) {
        // build() queues every item on ITEMS, so it has to run before ITEMS is attached to the
        // bus.
        build();
        ITEMS.register(bus);
    }

    private static void build() {
        // Runs before the loop so that pinned names are already in place when heavyMaterialName()
        // and doubleMaterialName() are read below.
        resolveMaterialNameCollisions();
        for (TierDefinition tier : TierLoader.getTiers()) {
            if (!tier.enabled) continue;

            // One Properties instance is shared by both ingots; weapons get their own from
            // props().
            Item.Properties ingotProps = props(tier);

            DeferredHolder<Item, Item> heavy = null, dbl = null;
            if (tier.hasMaterials()) {
                // The ingots are queued before this tier's weapons, so they are registered first
                // and heavy.get() works inside the weapon suppliers.
                heavy = ITEMS.register(tier.heavyMaterialName(),
                        () -> new TieredMaterialItem(ingotProps, tier));
                dbl = ITEMS.register(tier.doubleMaterialName(),
                        () -> new TieredMaterialItem(ingotProps, tier));
            }

            List<DeferredHolder<Item, Item>> weapons = new ArrayList<>();
            List<WeaponSpec> specs = new ArrayList<>();

            for (WeaponSpec spec : tier.weapons()) {
                registerWeapon(tier, spec, heavy, dbl, weapons, specs);
            }

            List<DeferredHolder<Item, Item>> all = new ArrayList<>(weapons);
            if (heavy != null && dbl != null) {
                all.add(heavy);
                all.add(dbl);
            }
            // TIERS is keyed by tier id, so a later tier with the same id replaces the earlier
            // entry, although the earlier items stay registered.
            TIERS.put(tier.id, new TierEntry(
                    tier,
                    List.copyOf(weapons),
                    List.copyOf(specs),
                    heavy, dbl,
                    Collections.unmodifiableList(all)
            ));
        }

        // El índice por registry name se construye una vez registrados todos los tiers.
        int total = TIERS.values().stream().mapToInt(t -> t.allItems().size()).sum();
        // Built only after every tier is in TIERS; it must not be rebuilt per tier.
        BY_REGISTRY_NAME = Collections.unmodifiableMap(indexByRegistryName());
        if (TIERS.isEmpty()) {
            ZenviriaWeaponryExMod.LOGGER.debug("No tier is enabled, so no item is registered");
        } else {
            ZenviriaWeaponryExMod.LOGGER.info(
                    "Registered {} tier(s), {} items total",
                    TIERS.size(), total
            );
        }
    }

    /**
     * Índice registry path→entry de las armas y materiales ya registrados.
     * Se construye una sola vez al final de build().
     */
    private static Map<String, TierEntry> indexByRegistryName() {
        Map<String, TierEntry> index = new LinkedHashMap<>();
        for (TierEntry entry : TIERS.values()) {
            TierDefinition tier = entry.definition();
            for (WeaponSpec spec : entry.specs()) {
                // The key must match the name built in registerWeapon; a later entry with the same
                // key overwrites an earlier one.
                index.put(tier.id + "_" + spec.registryName(), entry);
            }
            if (entry.heavyIngot() != null && entry.doubleIngot() != null) {
                index.put(tier.heavyMaterialName(), entry);
                index.put(tier.doubleMaterialName(), entry);
            }
        }
        return index;
    }

    /**
     * Antes de registrar nada, reparte en un mapa local a cada tier con materiales
     * sus dos nombres naturales de material (pesado y doble).
     *
     * Dos tiers que usan el mismo material darían ítems con el mismo nombre. El
     * tier que llega después se desambigua con su propio id: mismo material,
     * distinto nombre.
     */
    private static void resolveMaterialNameCollisions() {
        // Claims follow TierLoader order, so the first tier keeps the natural name and later tiers
        // get the alternative.
        Map<String, String> taken = new LinkedHashMap<>(); // nombre -> tier que lo reclama

        for (TierDefinition tier : TierLoader.getTiers()) {
            if (!tier.enabled || !tier.hasMaterials()) continue;

            String heavy = claim(taken, tier.naturalHeavyName(), tier.id);
            String dbl = claim(taken, tier.naturalDoubleName(), tier.id);

            // Tiers that keep both natural names are not pinned.
            if (heavy.equals(tier.naturalHeavyName()) && dbl.equals(tier.naturalDoubleName())) continue;

            tier.pinMaterialNames(heavy, dbl);
            // Reports the tier holding whichever natural name was taken. If both were taken, it
            // reports the holder of the double name.
            String holder = heavy.equals(tier.naturalHeavyName())
                    ? taken.get(tier.naturalDoubleName())
                    : taken.get(tier.naturalHeavyName());
            ZenviriaWeaponryExMod.LOGGER.warn(
                    "Tier '{}': its material '{}' is already used by tier '{}' for the same shape, "
                            + "so its own two items are named '{}' and '{}' instead. Two tiers can share "
                            + "a material; they just cannot share a name for it.",
                    tier.id, tier.materialWord(), holder, heavy, dbl);
        }
    }

    private static String claim(Map<String, String> taken, String natural, String tierId) {
        // putIfAbsent returns null only when the name was free, and in that case this tier has
        // just claimed it.
        if (taken.putIfAbsent(natural, tierId) == null) return natural;

        // Nombre ocupado: se inserta el id del tier tras el primer '_' del nombre,
        // o se antepone si el nombre no tiene '_'.
        String alternative = natural.contains("_")
                ? natural.substring(0, natural.indexOf('_')) + "_" + tierId + natural.substring(natural.indexOf('_'))
                : tierId + "_" + natural;

        taken.putIfAbsent(alternative, tierId);
        return alternative;
    }

    private static void registerWeapon(
            TierDefinition tier,
            WeaponSpec spec,
            DeferredHolder<Item, Item> heavy,
            DeferredHolder<Item, Item> dbl,
            List<DeferredHolder<Item, Item>> weapons,
            List<WeaponSpec> specs
    ) {
        // The index in indexByRegistryName rebuilds this same name, so both must stay in sync.
        String name = tier.id + "_" + spec.registryName();
        // The values are computed now and captured by the supplier. For example, durability 500
        // plus usesOffset 100 gives 600 uses.
        int uses = tier.properties.durability + spec.usesOffset();
        // Each weapon needs its own Properties because props.durability(uses) changes the instance
        // it is called on.
        Item.Properties props = props(tier);
        int color = tier.getColor();
        // The item gets enchantability plus the spec offset, while makeTier below receives the
        // tier's base enchantability.
        int enchant = tier.properties.enchantability + spec.enchantOffset();

        weapons.add(ITEMS.register(name, () -> {
            // This runs inside the supplier, during item registration, after the ingots are bound.
            Ingredient repair = repairIngredient(tier, spec, heavy, dbl);
            return switch (spec.kind()) {
                // SWORD and PICKAXE truncate attackModifier to int (3.7 becomes 3), whereas AXE
                // keeps the float.
                case SWORD -> new TieredSwordItem(
                        makeTier(uses, tier.properties.speed,
                                tier.properties.attack_damage_bonus + spec.damageBonus(),
                                tier.properties.harvest_level, tier.properties.enchantability, repair),
                        (int) spec.attackModifier(), spec.attackSpeed(),
                        props, color, enchant, tier);
                case AXE -> new TieredAxeItem(
                        makeTier(uses, tier.properties.speed,
                                tier.properties.attack_damage_bonus + spec.damageBonus(),
                                tier.properties.harvest_level, tier.properties.enchantability, repair),
                        spec.attackModifier(), spec.attackSpeed(),
                        props, color, enchant, tier);
                case PICKAXE -> new TieredPickaxeItem(
                        makeTier(uses, tier.properties.speed,
                                tier.properties.attack_damage_bonus + spec.damageBonus(),
                                tier.properties.harvest_level, tier.properties.enchantability, repair),
                        (int) spec.attackModifier(), spec.attackSpeed(),
                        props, color, enchant, tier);
                case SIMPLE -> new TieredSimpleItem(
                        props.durability(uses),
                        color, enchant, tier);
                case BLADED_GUN -> new TieredBladedGunItem(
                        props.durability(uses),
                        color, enchant, tier);
                case GAUNTLET -> new TieredGauntletItem(
                        props.durability(uses),
                        tier.properties.attack_damage_bonus + spec.damageBonus(),
                        color, enchant, tier);
            };
        }));
        // Adding to specs right after weapons keeps the two lists index-parallel.
        specs.add(spec);
    }

    /**
     * Lazy init del mapa Item → ItemOwner para consultar ownership a partir
     * de un ItemStack.
     */
    private static void bindOwners() {
        // Building this map calls DeferredHolder.get(), so the first owner() call must happen
        // after item registration.
        Map<Item, ItemOwner> owners = new LinkedHashMap<>();
        for (TierEntry entry : TIERS.values()) {
            List<DeferredHolder<Item, Item>> items = entry.weapons();
            List<WeaponSpec> specs = entry.specs();

            // Both bounds are checked, although registerWeapon keeps the two sizes equal.
            for (int i = 0; i < items.size() && i < specs.size(); i++) {
                owners.put(items.get(i).get(), new ItemOwner(entry.definition(), specs.get(i)));
            }
            if (entry.heavyIngot() != null && entry.doubleIngot() != null) {
                for (DeferredHolder<Item, Item> mat : List.of(entry.heavyIngot(), entry.doubleIngot())) {
                    // Materials are mapped with a null spec.
                    owners.put(mat.get(), new ItemOwner(entry.definition(), null));
                }
            }
        }
        // The map is published whole through the volatile field, so readers never see a half-built
        // map.
        OWNERS = Collections.unmodifiableMap(owners);
    }

    public static ItemOwner owner(ItemStack stack) {
        // Returns null for a null or empty stack.
        if (stack == null || stack.isEmpty()) return null;
        if (OWNERS == null) {
            // Double-checked locking ensures bindOwners runs at most once, even with concurrent
            // callers.
            synchronized (TieredItems.class) {
                if (OWNERS == null) bindOwners();
            }
        }
        ItemOwner owner = OWNERS.get(stack.getItem());
        // Si el ítem no está en el mapa, se busca por su registry name.
        return owner != null ? owner : byRegistryName(stack);
    }

    /**
     * Deriva ownership desde el registry name (tierId_arma o material).
     * Sólo resuelve items que nosotros registramos.
     */
    private static ItemOwner byRegistryName(ItemStack stack) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items from other namespaces are never resolved here.
        if (key == null || !"zenviria_weaponry_ex".equals(key.getNamespace())) {
            return null;
        }
        TierEntry entry = BY_REGISTRY_NAME.get(key.getPath());
        if (entry == null) return null;
        // Se confirma que el ítem es uno de los registrados por ese tier.
        Item item = stack.getItem();
        for (DeferredHolder<Item, Item> h : entry.allItems()) {
            // The identity check ensures that only the exact item registered by this tier matches
            // the path.
            if (h.get() == item) {
                return new ItemOwner(entry.definition(), specOf(entry, item));
            }
        }
        return null;
    }

    /**
     * Resuelve el spec correspondiente a un item registrado de un tier.
     * null si es material (no es arma).
     */
    private static WeaponSpec specOf(TierEntry entry, Item item) {
        List<DeferredHolder<Item, Item>> weapons = entry.weapons();
        List<WeaponSpec> specs = entry.specs();
        for (int i = 0; i < weapons.size() && i < specs.size(); i++) {
            if (weapons.get(i).get() == item) return specs.get(i);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Helpers internos
    // -------------------------------------------------------------------------

    private static Ingredient repairIngredient(
            TierDefinition tier,
            WeaponSpec spec,
            DeferredHolder<Item, Item> heavy,
            DeferredHolder<Item, Item> dbl
    ) {
        // Override: un único ingrediente de reparación declarado a nivel de tier.
        // Formato: ID de ítem ("minecraft:diamond") o tag ("#forge:ingots/steel").
        // Cualquier parse inválido cae a la lógica automática de abajo.
        if (tier.hasRepairItem()) {
            // A "#" prefix means a tag, and anything else is read as an item id. A failed parse
            // falls through to the warning.
            String value = tier.properties.repair_item.trim();
            if (value.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.tryParse(value.substring(1));
                if (tagId != null) {
                    return Ingredient.of(ItemTags.create(tagId));
                }
            } else {
                ResourceLocation itemId = ResourceLocation.tryParse(value);
                if (itemId != null) {
                    Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
                    if (item != null) {
                        return Ingredient.of(item);
                    }
                }
            }
            ZenviriaWeaponryExMod.LOGGER.warn(
                    "Tier '{}': cannot resolve repair_item '{}', falling back to the tier's own ingot",
                    tier.id, tier.properties.repair_item
            );
        }

        // Tier con materiales propios: lingote pesado o doble según el offset de usos.
        // Sin ellos, material declarado o hierro.
        if (heavy != null && dbl != null) {
            // offset ≥ 300 uses the heavy ingot, 100–299 uses the double ingot, and below 100 uses
            // the heavy ingot. For example, 150 uses double and 50 uses heavy.
            if (spec.usesOffset() >= 300) return Ingredient.of(new ItemStack(heavy.get()));
            if (spec.usesOffset() >= 100) return Ingredient.of(new ItemStack(dbl.get()));
            return Ingredient.of(new ItemStack(heavy.get()));
        }
        return materialFallback(tier);
    }

    /**
     * Ingrediente de reparación cuando el tier no registra material propio:
     * el declarado (ingot_material o el genérico base_material) o, si no hay nada
     * usable, hierro.
     */
    private static Ingredient materialFallback(TierDefinition tier) {
        // ingot_material takes precedence over base_material. Tag values ("#...") are not accepted
        // here and fall back to iron.
        String candidate = tier.hasIngotMaterial() ? tier.recipe.ingot_material : tier.recipe.base_material;
        if (candidate != null && !candidate.isBlank() && !candidate.trim().startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(candidate.trim());
            if (id != null) {
                Item resolved = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (resolved != null) return Ingredient.of(resolved);
            }
        }
        return Ingredient.of(Items.IRON_INGOT);
    }

    private static Item.Properties props(TierDefinition tier) {
        // A new Properties object is returned on every call, so callers may mutate it freely.
        Item.Properties ret = (tier.properties.fire_resistant)
                ? new Item.Properties().fireResistant()
                : new Item.Properties();
        return ret.rarity(tier.getRarity());
    }

    private static Tier makeTier(int uses, float speed, float attackDamageBonus,
                                 int level, int enchantmentValue, Ingredient repairIngredient) {
        return new Tier() {
            @Override public int getUses() { return uses; }
            @Override public float getSpeed() { return speed; }
            @Override public float getAttackDamageBonus() { return attackDamageBonus; }
            @Override public TagKey<Block> getIncorrectBlocksForDrops() {
                // harvest_level 0–3 maps to wood, stone, iron and diamond. Any other value,
                // including negatives and 4 or more, uses netherite.
                return switch (level) {
                    case 0 -> BlockTags.INCORRECT_FOR_WOODEN_TOOL;
                    case 1 -> BlockTags.INCORRECT_FOR_STONE_TOOL;
                    case 2 -> BlockTags.INCORRECT_FOR_IRON_TOOL;
                    case 3 -> BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
                    default -> BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
                };
            }
            @Override public int getEnchantmentValue() { return enchantmentValue; }
            @Override public Ingredient getRepairIngredient() { return repairIngredient; }
        };
    }

    /** Vista de sólo lectura de los tiers por id. */
    public static Map<String, TierEntry> getTierEntries() {
        // This is a live view, so later changes to TIERS show through. entries() returns a
        // snapshot instead.
        return Collections.unmodifiableMap(TIERS);
    }

    /** Copia de las entries (atajo de getTierEntries().values()). */
    public static List<TierEntry> entries() {
        return List.copyOf(TIERS.values());
    }
}
