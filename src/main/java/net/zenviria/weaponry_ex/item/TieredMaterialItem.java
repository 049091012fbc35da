package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.dyeable.IDyeableItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Heavy or double material of a configured tier: tinted with the tier's colour, with the tier
 * tooltip, and with the tier's on_hit effects when the tier sets affect_materials.
 */
public class TieredMaterialItem extends Item implements IDyeableItem {
    /**
     * Tier definition driving the colour, the tooltip and the on_hit effects.
     */
    private final TierDefinition tier;

    public TieredMaterialItem(Properties properties, TierDefinition tier) {
        super(properties);
        this.tier = tier;
    }

    public int getDefaultColor() {
        return tier.getColor();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Tier lines follow the parent's tooltip lines.
        TierTooltip.add(tier, stack, tooltip);
    }

    /** Runs the normal hit, then the tier's on_hit effects, which skip materials without affect_materials. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean result = super.hurtEnemy(stack, target, attacker);
        TierHitEffects.apply(tier, target, attacker, stack);
        return result;
    }
}
