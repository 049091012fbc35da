/*
 * Collects tag names for weapons. tagsFor starts from a copy of the tier list, then appends each
 * items list whose trimmed key equals the spec's name or registry name; materials are not added.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagSection {
    public List<String> tier = new ArrayList<>();
    public List<String> materials = new ArrayList<>();
    public Map<String, List<String>> items = new LinkedHashMap<>();
    public TierTagSection tier_tag = new TierTagSection();

    public boolean isEmpty() {
        return tier.isEmpty() && materials.isEmpty() && items.isEmpty() && tier_tag.isDefault();
    }

    public List<String> tagsFor(WeaponSpec spec) {
        if (spec == null) return List.of();
        
        List<String> result = new ArrayList<>(tier);
        
        for (Map.Entry<String, List<String>> entry : items.entrySet()) {
            // A null key counts as blank, and blank keys or null lists are skipped rather than
            // failing.
            String key = entry.getKey() == null ? "" : entry.getKey().trim();
            if (entry.getValue() == null || key.isEmpty()) continue;
    
            // Keys " sword" and "sword" are separate map entries but both trim to "sword", so both
            // lists are appended and duplicates are kept.
            if (key.equals(spec.name()) || key.equals(spec.registryName())) {
                result.addAll(entry.getValue());
            }
        }
        
        return result;
    }
}
