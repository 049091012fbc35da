// Stand-in for the base mod's ModUtils: attack attributes, sounds and Epic Fight checks (Epic Fight is not here).
package net.zenviria.weaponry.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class ModUtils {

    private static final ResourceLocation DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private static final ResourceLocation SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private ModUtils() {
    }

    /** Main-hand attack damage and attack speed modifiers. */
    public static ItemAttributeModifiers mainhand(float attackDamage, double attackSpeed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(DAMAGE_ID, attackDamage,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(SPEED_ID, attackSpeed,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /** Plays the sound at the entity. */
    public static void playSound(LivingEntity entity, String soundId) {
        entity.playSound(SoundEvent.createVariableRangeEvent(ResourceLocation.parse(soundId)));
    }

    public static boolean isEntityInBattleMode(LivingEntity entity) {
        return false;
    }

    public static boolean hasEpicFightAttribute(LivingEntity entity) {
        return false;
    }
}
