// Stand-in for Minecraft's Level: keeps its entities and blocks, and records what happened in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {

    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    /** What happened in this level, one line each (the host prints them). */
    private final List<String> recorded = new ArrayList<>();

    public abstract boolean isClientSide();

    public DamageSources damageSources() {
        return damageSources;
    }

    public List<String> recorded() {
        return recorded;
    }

    protected void record(String format, Object... args) {
        recorded.add(String.format(Locale.ROOT, format, args));
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        record("added %s", entity);
        return true;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Always stores the state and returns true, with none of Minecraft's neighbour updates or
     * build-height check.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * Only records the explosion and returns it, while Minecraft's explode also breaks blocks and
     * hurts entities.
     */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        record("explosion at (%.1f, %.1f, %.1f), power %.1f, fire %s, interaction %s, by %s",
                x, y, z, radius, fire, interaction, source);
        return new Explosion(x, y, z, radius, fire, interaction);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, float volume,
                          float pitch) {
        // Only records the sound and ignores volume, pitch and player, while Minecraft plays it to
        // nearby players.
        record("sound %s at (%.1f, %.1f, %.1f)", sound.location(), x, y, z);
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
