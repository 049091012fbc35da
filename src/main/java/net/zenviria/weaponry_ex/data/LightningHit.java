/*
 * Strikes a lightning bolt at the target's position on each hit, on the server only, and always
 * adds a yellow tooltip line naming the lightning, with no setting that can turn it off.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;

public class LightningHit extends HitEffect {
    public boolean canDescribe() {
        return true;
    }

    public void describe(List<Component> lore) {
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.summons", Component.translatable("zenviria_weaponry_ex.on_hit.lightning")).withStyle(ChatFormatting.YELLOW));
    }

    public void apply(LivingEntity target, LivingEntity attacker, RandomSource random) {
        // Only a server level can take a new entity here, so on a client level the hit does
        // nothing.
        if (!(target.level() instanceof ServerLevel level)) return;
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) return;
        // Only a server player is recorded as the bolt's cause; any other attacker, a mob
        // included, leaves the cause null.
        bolt.setCause(attacker instanceof ServerPlayer player ? player : null);
        // The position is set before the bolt is added, so it appears at the target's feet.
        bolt.setPos(target.getX(), target.getY(), target.getZ());
        level.addFreshEntity(bolt);
    }
}
