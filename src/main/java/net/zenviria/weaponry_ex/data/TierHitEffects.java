package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which {@code on_hit} effects of a tier fire for a given hit and applies them.
 * An effect fires when it is enabled, applies to the held weapon, allows the attacker's
 * swing strength and wins its random roll. Material items only trigger effects when the
 * tier sets {@code affect_materials}.
 */
public final class TierHitEffects {

    /**
     * Static helpers only; never instantiated.
     */
    private TierHitEffects() {
    }

    /**
     * Returns every {@code on_hit} entry of the tier whose effect is present, enabled and
     * applies to the held item.
     */
    public static List<HitEffectRef> eligible(TierDefinition tier, ItemStack weapon) {
        // Returns a fresh empty list, never null, so callers can always iterate the result.
        List<HitEffectRef> refs = new ArrayList<>();
        if (tier == null || tier.on_hit == null) {
            return refs;
        }
        // An item with no owner is not a material, so it passes this gate and reaches the
        // per-effect checks.
        if (isMaterial(weapon) && !tier.on_hit.affect_materials) {
            return refs; // materials only hit when the tier opts in to affect_materials
        }
        // Null for unowned items; applies() receives that null as the weapon name.
        String weaponName = weaponOf(weapon);
        for (HitEffectRef ref : tier.on_hit.entries()) {
            HitEffect effect = ref.effect();
            if (effect != null && effect.enabled && effect.applies(weaponName, weapon)) {
                refs.add(ref);
            }
        }
        return refs;
    }

    /** True when the held item is a raw material (no weapon spec) rather than a tiered weapon. */
    public static boolean isMaterial(ItemStack weapon) {
        // A known owner with no weapon spec means a material; an unknown item gives false.
        TieredItems.ItemOwner owner = TieredItems.owner(weapon);
        return owner != null && owner.spec() == null;
    }

    /**
     * Applies every eligible on_hit effect to {@code target} that allows the attacker's swing
     * strength and wins its random roll.
     */
    public static void apply(TierDefinition tier, LivingEntity target, LivingEntity attacker, ItemStack weapon) {
        if (tier == null || target == null || target.isRemoved()) {
            return;
        }
        // Falls back to the target's random source when there is no attacker.
        RandomSource random = attacker != null ? attacker.getRandom() : target.getRandom();
        float strength = strengthOf(attacker);
        for (HitEffectRef ref : eligible(tier, weapon)) {
            HitEffect effect = ref.effect();
            // Strength is tested first; when it fails, rolls() is not called, so the random source
            // is not advanced for that effect.
            if (!effect.allowsStrength(strength) || !effect.rolls(random)) {
                continue;
            }
            effect.apply(target, attacker, random);
        }
    }

    /**
     * Swing charge to test for a strength-gated effect: the real charge for a player, full for
     * any other attacker or none.
     */
    public static float strengthOf(@Nullable LivingEntity attacker) {
        if (attacker instanceof Player player) {
            // 0.5F is the partial tick; the scale runs from 0 up to 1.0 at full charge.
            return player.getAttackStrengthScale(0.5F);
        }
        return 1.0F;
    }

    /** The weapon name a hit was dealt with, or null for anything without a weapon spec. */
    public static String weaponOf(ItemStack weapon) {
        TieredItems.ItemOwner owner = TieredItems.owner(weapon);
        WeaponSpec spec = owner == null ? null : owner.spec();
        return spec == null ? null : spec.name();
    }
}
