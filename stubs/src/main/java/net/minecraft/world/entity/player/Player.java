// Stand-in for Minecraft's Player: attacks with the held item at its current swing strength.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {

    /** Swing charge, 0 right after a swing and 1 when fully recharged. */
    private float attackStrength = 1F;

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public float getAttackStrengthScale(float partialTick) {
        return attackStrength;
    }

    /** Sets the swing charge (the host's stand-in for the ticks since the last swing). */
    public void setAttackStrengthScale(float strength) {
        attackStrength = Math.max(0F, Math.min(1F, strength));
    }

    /** Hits the target: damage scaled by the charge, then the held item's hurtEnemy on a hit, as the game does. */
    public void attack(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + attackStrength * attackStrength * 0.8F);
        ItemStack weapon = getMainHandItem();
        if (target instanceof LivingEntity living && living.hurt(level().damageSources().playerAttack(this), damage)
                && !weapon.isEmpty()) {
            weapon.hurtEnemy(living, this);
        }
        attackStrength = 0F;
    }
}
