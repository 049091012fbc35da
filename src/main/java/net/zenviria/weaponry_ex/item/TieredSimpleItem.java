/*
 * An item built on ShineriteSimpleItem that holds a colour, enchantability and TierDefinition,
 * with no extra attribute modifiers. The parent handles each hit first and the tier's hit effects
 * run after it. Tooltips show the parent's lines followed by the tier's lines.
 */
package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineriteSimpleItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class TieredSimpleItem extends ShineriteSimpleItem {

   private final int defaultColor;
   private final int enchantValue;
   private final TierDefinition tier;

   public TieredSimpleItem(Properties props, int defaultColor, int enchantValue, TierDefinition tier) {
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

   public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      super.appendHoverText(stack, context, tooltip, flag);
      TierTooltip.add(this.tier, stack, tooltip);
   }

   /**
    * The parent's result is saved before the tier effects run and is returned unchanged, so those
    * effects never change what the hit reports. Whatever the parent does to the stack or target
    * has already happened when they run.
    */
   public boolean hurtEnemy(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
      boolean result = super.hurtEnemy(pStack, pTarget, pAttacker);
      TierHitEffects.apply(this.tier, pTarget, pAttacker, pStack);
      return result;
   }
}
