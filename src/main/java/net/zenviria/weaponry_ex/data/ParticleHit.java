/*
 * Spawns a burst of particles at a struck target's eye height on the server, and lists the count
 * in the tooltip. The particle id is looked up in the built-in particle registry on each call, and
 * the tooltip and the spawn both need a type that is itself usable as particle options.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class ParticleHit extends HitEffect {
    /**
     * Upper bound on the particles sent per hit, whatever count is set.
     */
    private static final int MAX_COUNT = 512;
    public String particle = "minecraft:crit";
    public int count = 12;
    public float radius = 0.5F;
    public double speed = 0.05;

    public ParticleType<?> resolve() {
        // A null or unparseable id gives null without a registry lookup. The id is trimmed first,
        // so " minecraft:crit " still parses.
        ResourceLocation id = this.particle == null ? null : ResourceLocation.tryParse(this.particle.trim());
        return id == null ? null : BuiltInRegistries.PARTICLE_TYPE.get(id);
    }

    public boolean canDescribe() {
        // Uses the same checks as apply, so a line is shown only for particles that would actually
        // be sent.
        return this.count > 0 && this.resolve() instanceof ParticleOptions;
    }

    public void describe(List<Component> lore) {
        if (!this.canDescribe()) return;
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.spawns_particles", Component.literal(String.valueOf(this.count))).withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
        if (this.count <= 0 || !(target.level() instanceof ServerLevel level)) return;
        ParticleType<?> type = this.resolve();
        // A type that takes options (a coloured dust, say) is not itself an option and is skipped.
        if (!(type instanceof ParticleOptions options)) return;
        // A negative radius clamps to 0, so every particle starts from one point.
        double spread = Math.max(0.0F, this.radius);
        // Radius sets the x and z offsets and 0.6 of it sets y: radius 0.5 gives offsets of 0.5,
        // 0.3 and 0.5. A count of 1000 is cut to 512.
        level.sendParticles(options, target.getX(), target.getEyeY(), target.getZ(), Math.min(this.count, MAX_COUNT), spread, spread * 0.6, spread, this.speed);
    }
}
