// Stand-in for Minecraft's LivingEntity: health, effects, hands, item use and knockback.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {

    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() {
        return getType().getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0F, Math.min(getMaxHealth(), health));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0F;
    }

    /**
     * Takes damage as the game does with NeoForge: LivingIncomingDamageEvent is posted first and
     * may cancel the hit or change its amount.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        // No hurt-invulnerability ticks, armour or resistance reduce the amount here, unlike the
        // game, so hits back to back each take full damage.
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0F) {
            return false;
        }
        setHealth(health - event.getAmount());
        return true;
    }

    public void heal(float amount) {
        if (isAlive()) {
            setHealth(health + amount);
        }
    }

    /**
     * A blow from the side (x, z) points at: the entity is pushed the opposite way by {@code strength},
     * and lifted when on the ground, as the game does.
     */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0) {
            return;
        }
        // No LivingKnockBackEvent is posted and knockback resistance is not applied here, unlike
        // NeoForge and the game.
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y,
                motion.z / 2 - push.z);
        hurtMarked = true;
    }

    /**
     * This replaces any instance of the same effect outright, while the game merges with an
     * existing one, keeping the higher level and longer duration, and can refuse the effect.
     */
    public boolean addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect().value(), instance);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return new ArrayList<>(effects.values());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    /** The base value plus the main-hand item's flat modifiers for that attribute. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        // Only attack damage has a base here, and other attributes start at 0, and only ADD_VALUE
        // modifiers count, while the game also applies the multiplying operations.
        double value = attribute.value() == Attributes.ATTACK_DAMAGE.value() ? getType().getAttackDamage() : 0;
        for (ItemAttributeModifiers.Entry entry : mainHand.getItem().getDefaultAttributeModifiers(mainHand).modifiers()) {
            if (entry.attribute().value() == attribute.value()
                    && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += entry.modifier().amount();
            }
        }
        return value;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** One game tick: an item in use counts down. */
    public void tick() {
        if (isUsingItem() && --useItemRemaining <= 0) {
            stopUsingItem();
        }
    }
}
