package net.zenviria.weaponry_ex.data;

import java.util.Arrays;
import java.util.Locale;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.minecraft.world.item.Rarity;

public class TierProperties {
    public String color = "#FFFFFF";
    public int durability = 1461;
    public float speed = 8.0f;
    public float attack_damage_bonus = 0.0f;
    public int harvest_level = 3;
    public int enchantability = 14;
    public boolean fire_resistant = false;
    public String repair_item;
    public String rarity = "common";
    
    // Cached color integer
    private int parsedColor = Integer.MIN_VALUE;
    
    public int getColor() {
        // Integer.MIN_VALUE means "not parsed yet". parseColor always sets alpha to 0xFF, so it
        // can never return that value. The cache is never cleared, so a later change to color is
        // not picked up.
        if (this.parsedColor == Integer.MIN_VALUE) {
            this.parsedColor = this.parseColor();
        }
        return this.parsedColor;
    }
    
    private int parseColor() {
        return parseColor(this.color);
    }

    /**
     * Parses a hex color string ("#RRGGBB", "0xRRGGBB", bare "RRGGBB", or with a leading
     * alpha byte, which is ignored) to an opaque ARGB int; returns opaque white on any parse error.
     */
    public static int parseColor(String input) {
        String c = input == null ? "#FFFFFF" : input.trim();
        if (c.isEmpty()) c = "#FFFFFF";

        // The 0x prefix is stripped before #, so a bare, # or 0x form all reach the length check
        // the same way.
        if (c.startsWith("0x") || c.startsWith("0X")) c = c.substring(2);
        if (c.startsWith("#")) c = c.substring(1);

        // Only 6 or 8 digits are accepted. Shorthand such as FFF gives white.
        if (c.length() == 6 || c.length() == 8) {
            try {
                // The value is parsed as a long so that 8-digit values above 7FFFFFFF don't throw.
                // The alpha byte is then replaced, so 80FF0000 becomes FFFF0000.
                int rgb = (int) Long.parseLong(c, 16);
                return 0xFF000000 | (rgb & 0xFFFFFF);
            } catch (NumberFormatException e) {
                return 0xFFFFFFFF;
            }
        }
        return 0xFFFFFFFF;
    }
    
    public boolean hasRepairItem() { return this.repair_item != null && !this.repair_item.trim().isEmpty(); }

    /**
     * The tier's rarity as the game's {@link Rarity} enum, parsed case-insensitively from
     * {@link #rarity} (e.g. "rare", "epic"); a namespace prefix is ignored. Falls back to
     * {@link Rarity#COMMON} for a blank or unrecognized value rather than throwing. Not cached,
     * unlike {@link #color}.
     */
    public Rarity getRarity() {
        if (this.rarity == null || this.rarity.trim().isEmpty()) return Rarity.COMMON;

        String value = this.rarity.trim().toLowerCase(Locale.ROOT);
        int colon = value.indexOf(':');
        // A prefix such as minecraft:rare is reduced to rare.
        if (colon >= 0) value = value.substring(colon + 1).trim();

        try {
            // The value must match a Rarity constant name. For example, Epic becomes EPIC.
            return Rarity.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            ZenviriaWeaponryExMod.LOGGER.warn(
                    "Unknown rarity '{}', expected one of {}. Falling back to 'common'.",
                    this.rarity, Arrays.toString(Rarity.values()));
            return Rarity.COMMON;
        }
    }
}
