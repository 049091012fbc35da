package net.zenviria.weaponry_ex.data;

import java.util.Set;

import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Runs a tiered weapon's {@code hurtEnemy} when a mob hits directly with it in its main hand,
 * so the weapon's on_hit effects apply to the mob's victim.
 * <p>
 * Only direct hits by mobs holding one of our tiered items are handled; everything else is
 * left alone.
 */
public final class TierHitEvents {

    /** Only items from these namespaces are handled here. */
    private static final Set<String> ALLOWED_NAMESPACES = Set.of("zenviria_weaponry", "zenviria_weaponry_ex");

    /** Guards against recursion if a tiered hurtEnemy() ever calls something which hurts an entity. */
    private static boolean applying;

    private TierHitEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.register(TierHitEvents.class);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        // Server side only; the applying flag keeps damage dealt inside hurtEnemy from re-entering
        // here.
        if (applying || event.getEntity().level().isClientSide()) {
            return; // re-entered from hurtEnemy below, or client side
        }

        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        // Requiring the direct entity to be the mob drops projectiles and other indirect damage it
        // caused.
        if (!(attacker instanceof Mob mob) || source.getDirectEntity() != attacker) {
            return; // not a direct mob hit
        }

        ItemStack weapon = mob.getMainHandItem();
        // The namespace test runs first; an item of ours with no tier owner is still ignored.
        if (!isOwnItem(weapon) || TieredItems.owner(weapon) == null) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Set before the call and cleared in finally, so an exception in hurtEnemy cannot leave
        // later hits ignored.
        applying = true;
        try {
            // Let the item's own hurtEnemy() apply its effects, with the mob as the attacker.
            weapon.getItem().hurtEnemy(weapon, target, mob);
        } finally {
            applying = false;
        }
    }

    /** True when the item is from one of our mods (see {@link #ALLOWED_NAMESPACES}). */
    private static boolean isOwnItem(ItemStack weapon) {
        if (weapon == null || weapon.isEmpty()) {
            return false;
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(weapon.getItem());
        // A missing key or a foreign namespace counts as not ours.
        return key != null && ALLOWED_NAMESPACES.contains(key.getNamespace());
    }
}
