package net.zenviria.weaponry_ex.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineriteSimpleItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Built on the simple item base, so its main-hand stats come only from the modifier map below.
 */
public class TieredBladedGunItem extends ShineriteSimpleItem {

   private final int defaultColor;
   private final int enchantValue;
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

   public int m_6473_() {
      return this.enchantValue;
   }

   public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
      // Only the main hand gets the extra entries. Every other slot returns the parent's map
      // unchanged.
      if (slot == EquipmentSlot.MAINHAND) {
         ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
         // The parent's entries go in first. The two below are added alongside them rather than
         // replacing them, because an ImmutableMultimap keeps every value under a key.
         builder.putAll(super.m_7167_(slot));
         // Fixed ADDITION amounts, +4.0 here and −2.4 below, are the same whichever TierDefinition
         // is given.
         builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Item modifier", 4.0D, AttributeModifier.Operation.ADDITION));
         builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Item modifier", -2.4D, AttributeModifier.Operation.ADDITION));
         return builder.build();
      }
      return super.m_7167_(slot);
   }

   /**
    * The parent's version is never called, and this always returns true.
    */
   public boolean m_7579_(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
      // Runs before the tier effects, so those see the stack as this call leaves it.
      pStack.m_41622_(1, pAttacker, (pLivingEntity) -> {
         pLivingEntity.m_21166_(EquipmentSlot.MAINHAND);
      });
      TierHitEffects.apply(this.tier, pTarget, pAttacker, pStack);
      return true;
   }

   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      super.m_7373_(stack, level, tooltip, flag);
      TierTooltip.add(this.tier, stack, tooltip);
   }
}
