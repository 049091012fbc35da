// Stand-in for Minecraft's MobEffectUtil: formats an effect's duration.
package net.minecraft.world.effect;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {

    private MobEffectUtil() {
    }

    /** Minutes and seconds of the scaled duration, e.g. 100 ticks at 20 per second is 0:05. */
    public static Component formatDuration(MobEffectInstance instance, float scale, float ticksPerSecond) {
        int seconds = (int) Math.floor(instance.getDuration() * scale / ticksPerSecond);
        return Component.literal(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
    }
}
