/*
 * Sends one LivingIncomingDamageEvent per damage kind straight to TierHitEvents.onLivingDamage and
 * returns how many lightning bolts each event adds to its level. For every kind, a new ServerLevel
 * gets a zombie holding an item and a skeleton two blocks away, and the skeleton is the damaged
 * entity. Insertion order keeps the map keys in the order the kinds are tried. The katana is
 * looked up by id, so this class must run in the loader where the host already registered the
 * blaze tier.
 */
package net.zenviria.weaponry_ex.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Not a test: defined by a host loader after the host registered the blaze tier, it posts damage
 * events of each kind straight to {@link TierHitEvents} and counts the lightning bolts that follow.
 */
public final class DamageEventProbe implements Supplier<Map<String, Integer>> {

    @Override
    public Map<String, Integer> get() {
        // This resolves to the blaze katana only after the host has registered the blaze tier in
        // this loader's registry.
        ItemStack katana = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.parse("zenviria_weaponry_ex:blaze_katana")));
        Map<String, Integer> bolts = new LinkedHashMap<>();
        bolts.put("direct mob", bolts(katana, (level, mob) -> level.damageSources().mobAttack(mob)));
        // The pig is the direct entity and the zombie is the cause, so the hit is not a direct mob
        // hit.
        bolts.put("indirect", bolts(katana, (level, mob) -> level.damageSources().indirect(
                EntityType.PIG.create(level), mob)));
        // The player holds the katana as well, but the damage is a player attack, not a mob
        // attack.
        bolts.put("player", bolts(katana, (level, mob) -> {
            ServerPlayer player = new ServerPlayer(level);
            player.setItemInHand(InteractionHand.MAIN_HAND, katana);
            return level.damageSources().playerAttack(player);
        }));
        bolts.put("generic", bolts(katana, (level, mob) -> level.damageSources().generic()));
        // A mob attack with a vanilla sword tells whether a vanilla item alone triggers any tier
        // effect.
        bolts.put("mob with a vanilla item", bolts(new ItemStack(Items.NETHERITE_SWORD),
                (level, mob) -> level.damageSources().mobAttack(mob)));
        return bolts;
    }

    /**
     * A new level is built on each call, so the entities and recorded lines of one damage kind
     * never reach the count of another.
     */
    private static int bolts(ItemStack held, BiFunction<ServerLevel, LivingEntity, DamageSource> source) {
        ServerLevel level = new ServerLevel();
        LivingEntity zombie = EntityType.ZOMBIE.create(level);
        // Each zombie holds its own copy, so no stack is shared between runs.
        zombie.setItemInHand(InteractionHand.MAIN_HAND, held.copy());
        LivingEntity skeleton = EntityType.SKELETON.create(level);
        skeleton.setPos(2, 0, 0);
        level.addFreshEntity(zombie);
        level.addFreshEntity(skeleton);
        // Clearing the record drops the lines from adding the two mobs; only lightning bolts added
        // while the event is handled get counted.
        level.recorded().clear();
        TierHitEvents.onLivingDamage(new LivingIncomingDamageEvent(skeleton, source.apply(level, zombie), 1F));
        return (int) level.recorded().stream().filter(l -> l.startsWith("added minecraft:lightning_bolt")).count();
    }
}
