// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    /** Damage from a projectile or other entity that the owner caused. */
    public DamageSource indirect(Entity direct, Entity owner) {
        return new DamageSource("mob_projectile", direct, owner);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }
}
