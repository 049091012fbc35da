/*
 * Puts a configured status effect on the struck target, and writes it into the tooltip with the
 * potion name keys, adding an amplifier level and a duration where they apply. The effect id is
 * resolved through the mob effect registry on each call, and one instance() builder feeds the
 * tooltip check, the line text and the application alike.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.LivingEntity;

public class StatusEffectHit extends HitEffect {
    /**
     * An instance that ends within 20 ticks, one second, gets no duration text in the tooltip.
     */
    private static final int VANILLA_POTION_MIN_TICKS = 20;
    public String effect = "minecraft:poison";
    public int ticks = 100;
    public int amplifier = 0;
    public boolean particles = true;
    public boolean icon = true;

    public boolean hasDuration() {
        return true;
    }

    public int duration() {
        return this.ticks;
    }

    public Holder<MobEffect> resolveHolder() {
        // A null or unparseable id gives null; the id is trimmed before parsing.
        ResourceLocation id = this.effect == null ? null : ResourceLocation.tryParse(this.effect.trim());
        return id == null ? null : BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
    }

    public MobEffect resolve() {
        Holder<MobEffect> holder = this.resolveHolder();
        return holder == null ? null : holder.value();
    }

    public MobEffectInstance instance() {
        Holder<MobEffect> holder = this.resolveHolder();
        if (holder == null || this.ticks <= 0) return null;
        // The amplifier clamps to 0..255, so -3 becomes 0 and 999 becomes 255.
        int level = Math.max(0, Math.min(255, this.amplifier));
        return new MobEffectInstance(holder, this.ticks, level, false, this.particles, this.icon);
    }

    public boolean canDescribe() {
        // The line shows exactly when an instance can be built, so an unknown effect or a tick
        // count of zero or less hides it.
        return this.instance() != null;
    }

    public void describe(List<Component> lore) {
        MobEffectInstance instance = this.instance();
        if (instance == null) return;
        MutableComponent name = Component.translatable(instance.getEffect().value().getDescriptionId());
        // Amplifier 0 adds nothing. Amplifier 1 wraps the name with the potion.potency.1 key,
        // which adds the level suffix.
        if (instance.getAmplifier() > 0) name = Component.translatable("potion.withAmplifier", name, Component.translatable("potion.potency." + instance.getAmplifier()));
        // endsWithin(20) is true for 20 ticks or fewer, so 20 ticks shows no time. 100 ticks,
        // formatted at 20 ticks a second, shows as 0:05.
        if (!instance.endsWithin(VANILLA_POTION_MIN_TICKS)) name = Component.translatable("potion.withDuration", name, MobEffectUtil.formatDuration(instance, 1.0F, 20.0F));
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.inflicts", name).withStyle(ChatFormatting.BLUE));
    }

    public void apply(LivingEntity target, LivingEntity attacker, RandomSource random) {
        MobEffectInstance instance = this.instance();
        if (instance == null) return;
        // Each hit builds a new instance; how it merges with an effect already on the target is up
        // to addEffect.
        target.addEffect(instance);
    }
}
