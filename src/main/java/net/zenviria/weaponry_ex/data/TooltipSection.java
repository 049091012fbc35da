package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A "tooltip" block:
 * <pre>
 * {"lines": ["A line."], "exclude_items": [...], "only_items": [...]}
 * </pre>
 */
public class TooltipSection {

    public List<String> lines = new ArrayList<>();
    public List<String> exclude_items = new ArrayList<>();
    public List<String> only_items = new ArrayList<>();

    /** Whether this block applies to the weapon, by its only/exclude filters. */
    public boolean appliesTo(String weapon, ItemStack stack) {
        // The only-list comes before the exclude-list in this call. Swapping them would swap their
        // meaning.
        return ItemFilters.included(only_items, exclude_items, weapon, stack);
    }
}
