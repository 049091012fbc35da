// Stand-in for Minecraft's LightningBolt: remembers the player that caused it.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Stores only the causing player, without the game's strike, fire and damage.
 */
public class LightningBolt extends Entity {

    @Nullable
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setCause(@Nullable ServerPlayer cause) {
        this.cause = cause;
    }

    @Nullable
    public ServerPlayer getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return super.toString() + (cause == null ? "" : " caused by the player");
    }
}
