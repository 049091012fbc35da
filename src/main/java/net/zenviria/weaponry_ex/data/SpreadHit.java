/*
 * Gives a status effect to the living entities around the struck target, not to the target itself,
 * within a radius, a name filter and a target cap. The effect id is resolved through the mob
 * effect registry, and instance() builds a new effect from the settings on every call. When no
 * instance can be built, both the tooltip line and the spreading are skipped.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class SpreadHit extends HitEffect {
    public String effect = "minecraft:poison";
    public int ticks = 100;
    public int amplifier = 0;
    public boolean particles = true;
    public boolean icon = true;
    public float radius = 4.0F;
    public int max_targets = 8;
    public List<String> targets = new ArrayList<>();

    public boolean hasDuration() {
        return true;
    }

    /**
     * The value is in game ticks, 20 to a second, so the default 100 lasts five seconds.
     */
    public int duration() {
        return this.ticks;
    }

    public Holder<MobEffect> resolveHolder() {
        ResourceLocation id = this.effect == null ? null : ResourceLocation.tryParse(this.effect.trim());
        // An id missing from the registry gives an empty Optional, which becomes null, so every
        // bad id reaches callers the same way.
        return id == null ? null : BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
    }

    public MobEffect resolve() {
        Holder<MobEffect> holder = this.resolveHolder();
        return holder == null ? null : holder.value();
    }

    public MobEffectInstance instance() {
        Holder<MobEffect> holder = this.resolveHolder();
        if (holder == null || this.ticks <= 0) return null;
        // The amplifier clamps to 0..255: 300 becomes 255 and -1 becomes 0. 0 is the effect's
        // first level.
        int level = Math.max(0, Math.min(255, this.amplifier));
        // The false argument marks the effect as not ambient, while particles and icon pass
        // straight through.
        return new MobEffectInstance(holder, this.ticks, level, false, this.particles, this.icon);
    }

    public boolean canDescribe() {
        // The line also needs a positive radius, a positive cap and at least one filter entry.
        return this.ticks > 0 && this.radius > 0.0F && this.max_targets > 0 && !this.targets.isEmpty() && this.instance() != null;
    }

    public void describe(List<Component> lore) {
        if (!this.canDescribe()) return;
        // The line names only the effect and the filter; duration and amplifier are not shown.
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.spreads", Component.translatable(this.instance().getEffect().value().getDescriptionId()), EntityFilters.describe(this.targets)).withStyle(ChatFormatting.BLUE));
    }

    public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
        // This instance only checks that the settings resolve; each receiver below gets one built
        // fresh.
        MobEffectInstance instance = this.instance();
        if (instance == null) return;
        // The struck target is the origin of the search, so it is left out, and so is the
        // attacker.
        for (LivingEntity nearby : NearbyTargets.around(target, attacker, this.radius, this.targets, this.max_targets)) {
            // Each receiver gets its own instance, so each one counts its own duration down.
            nearby.addEffect(this.instance());
        }
    }
}
