/*
 * A weapon item built on ShineriteSimpleItem that holds a fixed colour, enchantability and
 * TierDefinition given at construction. Its attribute modifiers are the parent's plus a fixed
 * main-hand attack damage and attack speed pair. Each hit on an enemy costs one durability and
 * then runs the tier's hit effects. Tooltips show the parent's lines with the tier's lines
 * appended after them.
 */
package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineriteSimpleItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class TieredBladedGunItem extends ShineriteSimpleItem {

   private final int defaultColor;
   private final int enchantValue;
   /**
    * The tier is read only by the hit effects and the tooltip lines.
    */
   private final TierDefinition tier;

   public TieredBladedGunItem(Properties props, int defaultColor, int enchantValue, TierDefinition tier) {
      super(props);
      this.defaultColor = defaultColor;
      this.enchantValue = enchantValue;
      this.tier = tier;
   }

   public int getDefaultColor() {
      return this.defaultColor;
   }

   public int getEnchantmentValue() {
      return this.enchantValue;
   }

   public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
      // Only the main hand gets the extra entries. The parent's entries go in first and the two
      // below are added alongside them.
      // Fixed ADD_VALUE amounts, +4.0 here and −2.4 below, are the same whichever TierDefinition
      // is given.
      return super.getDefaultAttributeModifiers(stack)
            .withModifierAdded(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 4.0D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
            .withModifierAdded(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, -2.4D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
   }

   /**
    * The parent's hurtEnemy is not called, so the durability cost here is the whole of the stack's
    * wear per hit: one point charged to the main hand, which can break the stack. The tier effects
    * run after that charge, and the hit always reports true.
    */
   public boolean hurtEnemy(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
      pStack.hurtAndBreak(1, pAttacker, EquipmentSlot.MAINHAND);
      TierHitEffects.apply(this.tier, pTarget, pAttacker, pStack);
      return true;
   }

   /**
    * The parent's lines go in first so that the tier's lines always follow them in the tooltip
    * list.
    */
   public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      super.appendHoverText(stack, context, tooltip, flag);
      TierTooltip.add(this.tier, stack, tooltip);
   }
}
