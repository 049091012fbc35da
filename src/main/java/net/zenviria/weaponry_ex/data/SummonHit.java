/*
 * Spawns copies of a configured entity type scattered around the struck target on the server, at
 * most 16 per hit, and lists the type and count in the tooltip. The entity id is looked up in the
 * entity registry on each call to resolve(), so a bad id turns off both the tooltip line and the
 * spawning.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class SummonHit extends HitEffect {
    /**
     * Hard cap per hit, so a count of 40 spawns 16.
     */
    private static final int MAX_SPAWNED = 16;
    public String entity = "minecraft:zombie";
    public int count = 1;
    public float spread = 1.5F;

    /**
     * Returns null for a null or unparseable entity id, or one missing from the entity registry.
     */
    public EntityType<?> resolve() {
        ResourceLocation id = this.entity == null ? null : ResourceLocation.tryParse(this.entity.trim());
        return id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
    }

    public boolean canDescribe() {
        // Needs a positive count and an id found in the registry.
        return this.count > 0 && this.resolve() != null;
    }

    public void describe(List<Component> lore) {
        if (!this.canDescribe()) return;
        EntityType<?> type = this.resolve();
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.summons_entity", Component.translatable(type.getDescriptionId()), Component.literal(String.valueOf(this.count))).withStyle(ChatFormatting.DARK_GREEN));
    }

    public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
        if (this.count <= 0 || !(target.level() instanceof ServerLevel level)) return;
        EntityType<?> type = this.resolve();
        if (type == null) return;
        int total = Math.min(this.count, MAX_SPAWNED);
        // A negative spread clamps to 0, which stacks every spawn on the target's x and z.
        double range = Math.max(0.0F, this.spread);
        for (int i = 0; i < total; ++i) {
            Entity spawned = type.create(level);
            // When create returns null, that pass spawns nothing and is not retried, so fewer than
            // total entities can appear.
            if (spawned == null) continue;
            // Each axis gets a uniform offset from -range to range, which fills a square: with
            // spread 1.5 and nextDouble 0.75, the offset is 0.5 × 1.5 = +0.75.
            double x = target.getX() + (random.nextDouble() * 2.0 - 1.0) * range;
            double z = target.getZ() + (random.nextDouble() * 2.0 - 1.0) * range;
            // Spawns take the target's y with a random yaw from 0 to 360 and a level pitch, so a
            // target in the air spawns them in the air.
            spawned.moveTo(x, target.getY(), z, random.nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(spawned);
        }
    }
}
