// Stand-in for Minecraft's EntityType: how to make an entity, its size, health and base attack.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {

    public static final EntityType<Mob> PIG = register("pig", Mob::new, 0.9F, 0.9F, 10F, 0F);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6F, 1.95F, 20F, 3F);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, 0.6F, 1.99F, 20F, 2F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            register("lightning_bolt", LightningBolt::new, 0F, 0F, 0F, 0F);
    public static final EntityType<ServerPlayer> PLAYER =
            register("player", (type, level) -> new ServerPlayer(level), 0.6F, 1.8F, 20F, 1F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;
    private final float attackDamage;

    public EntityType(EntityFactory<T> factory, float width, float height, float maxHealth, float attackDamage) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width,
                                                             float height, float maxHealth, float attackDamage) {
        EntityType<T> type = new EntityType<>(factory, width, height, maxHealth, attackDamage);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    /**
     * The factory is called with no feature-flag check, so this gives null only if the factory
     * does, while the game's create gives null for a type not enabled in the level.
     */
    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.isIn(this, tag);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The entity's max health attribute (this stand-in's way of giving default attributes). */
    public float getMaxHealth() {
        return maxHealth;
    }

    /** The entity's base attack damage attribute. */
    public float getAttackDamage() {
        return attackDamage;
    }

    /** Makes an entity of a type. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
