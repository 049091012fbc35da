package net.zenviria.weaponry_ex.tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenviria.weaponry_ex.data.HitEffect;
import net.zenviria.weaponry_ex.data.HitEffectRef;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Everything that appears in a tooltip, so it is written once and used for every
 * tiered item: the datapack's own {@code tooltip.lines} and every
 * {@code on_hit_effects} rule's tooltip setting.
 *
 * <h3>{@code &} codes</h3>
 * Any line can colour itself with §codes or the friendlier
 * ampersand form:
 * {@code "&6&lVeinMiner&r &7I: &a128"} =&gt; gold bold, then "VeinMiner" in style, then grey "I:
 * " and green value. {@code &r} resets to the line's base colour (the tier's colour), not to
 * uncoloured — so a styled word does not bleed into the next one. Anything that is not a valid
 * {@code &<code>} pair is left exactly as written, so a line with a lone ampersand in it is safe.
 *
 * <h3>A line that is a translation key</h3>
 * A line of the form {@code namespace:path} (lowercase, without {@code &} or {@code §} codes)
 * is treated as a key. The tier's {@code tooltip_translations[key]} entry for the client's
 * language is used if present, otherwise its {@code en_us} entry. Without such an entry the
 * key is handed to the lang engine.
 *
 * <h3>Placeholders</h3>
 * Only the exact tokens {@code %tier%}, {@code %id%} and {@code %material%}
 * are substituted. Anything else is left untouched;
 *
 * <h3>Arguments</h3>
 * If the line is a translation key resolved by the lang engine — even a missing one — the
 * lang string receives exactly three arguments: {@code %1$s} the effective tier name,
 * {@code %2$s} the tier id, {@code %3$s} the material word. All three are
 * always passed, so a translation may use any subset, in any order.
 */
public final class TierTooltip {

    /**
     * The legacy section sign is accepted alongside '&' as a code prefix, so copied vanilla-style
     * text styles the same way.
     */
    private static final char SECTION = '\u00a7';

    private TierTooltip() {
    }

    /**
     * Appends the item's tooltip if its owner is a tiered item. Items without a tier owner
     * pass straight through.
     */
    public static void add(ItemStack stack, List<Component> tooltip) {
        TieredItems.ItemOwner owner = TieredItems.owner(stack);
        if (owner == null) return;
        add(owner.tier(), stack, tooltip);
    }

    /** As {@link #add(ItemStack, List)} with the tier already in hand. */
    public static void add(TierDefinition tier, ItemStack stack, List<Component> tooltip) {
        // A null tier appends nothing at all, not even the separating blank line.
        if (tier == null) return;

        List<Component> lines = new ArrayList<>();

        // Authored lines are shown only when the tooltip applies to this stack's weapon; null or
        // blank entries are skipped rather than rendered as empty lines.
        if (tier.tooltip != null && tier.tooltip.appliesTo(TierHitEffects.weaponOf(stack), stack)) {
            for (String line : tier.tooltip.lines) {
                if (line == null || line.isBlank()) continue;
                lines.add(render(line, tier));
            }
        }

        // An empty line separates the flavour text from the abilities, but only when both
        // will actually be shown.
        if (!lines.isEmpty() && hasDescribableEffects(tier, stack)) {
            // This must stay in step with the filter in the effects loop below, or a separator
            // could appear with no abilities after it.
            lines.add(Component.empty());
        }

        for (HitEffectRef ref : TierHitEffects.eligible(tier, stack)) {
            HitEffect effect = ref.effect();
            if (!effect.show_tooltip || !effect.canDescribe()) continue;
            // Every line this rule adds gets the rule's chance qualifier attached.
            int before = lines.size();
            effect.describe(lines);
            // Only the indices from before onward belong to this rule, so earlier lines never get
            // a second chance suffix.
            for (int i = before; i < lines.size(); i++) {
                lines.set(i, withChance(lines.get(i), effect));
            }
        }

        // Returning here keeps an item with nothing to show from gaining a stray blank line.
        if (lines.isEmpty()) return;

        tooltip.add(Component.empty());
        tooltip.addAll(lines);
    }

    /**
     * Whether a tooltip line is a translation key: {@code namespace:path} in lowercase,
     * with no {@code &} or {@code §} codes.
     */
    public static boolean isTranslationKey(String line) {
        if (line == null) return false;
        String value = line.trim();
        if (value.isEmpty() || value.indexOf('&') >= 0 || value.indexOf(SECTION) >= 0) {
            return false;
        }
        int colon = value.indexOf(':');
        // A key needs a colon and a non-empty namespace before it.
        if (colon < 1 || !value.substring(0, colon).matches("[a-z0-9_.-]+")) return false;
        String path = value.substring(colon + 1);
        // Unlike the namespace, the path may contain '/'; a second colon fails this pattern.
        return !path.isEmpty() && path.matches("[a-z0-9_./-]+");
    }

    /**
     * Appends the rule's chance to a line the rule produced, unless the rule always fires.
     *
     * <p>
     * The wording depends on whether the rule is limited to max strength, to below max
     * strength, or to neither.
     */
    private static Component withChance(Component line, HitEffect effect) {
        // A rule that always fires adds no qualifier; anything below 1 does.
        if (effect.clampChance() >= 1F) return line;

        String key;
        if (effect.at_max_strength && !effect.below_max_strength) {
            key = "zenviria_weaponry_ex.on_hit.chance_max_strength";
        } else if (!effect.at_max_strength && effect.below_max_strength) {
            key = "zenviria_weaponry_ex.on_hit.chance_below_max_strength";
        } else {
            key = "zenviria_weaponry_ex.on_hit.chance";
        }
        // The suffix is appended to a copy, so the component the rule produced is left as it was.
        return line.copy().append(Component.translatable(key, effect.percentText()));
    }

    /**
     * Same test as the effects loop in add; used only to decide on the separator.
     */
    private static boolean hasDescribableEffects(TierDefinition tier, ItemStack stack) {
        for (HitEffectRef ref : TierHitEffects.eligible(tier, stack)) {
            HitEffect effect = ref.effect();
            if (effect.show_tooltip && effect.canDescribe()) return true;
        }
        return false;
    }

    /** The three placeholder arguments, as literals — they name values, they translate none. */
    public static List<Component> arguments(TierDefinition tier) {
        List<Component> arguments = new ArrayList<>();
        arguments.add(Component.literal(tier.displayNameFor(activeLanguage())));
        arguments.add(Component.literal(tier.id));
        arguments.add(Component.literal(tier.materialWord()));
        return arguments;
    }

    /** The plain-text placeholders, applied only to authored strings. */
    public static String fill(String line, TierDefinition tier) {
        return line
                .replace("%tier%", tier.displayNameFor(activeLanguage()))
                .replace("%id%", tier.id)
                .replace("%material%", tier.materialWord());
    }

    /** Renders one tooltip line: its translation (or the line itself), filled in, styled. */
    public static MutableComponent render(String line, TierDefinition tier) {
        if (isTranslationKey(line)) {
            // Trimmed so the lookup key matches what isTranslationKey accepted.
            String key = line.trim();
            String fromTier = translated(tier, key);
            if (fromTier != null) {
                // A tier-supplied translation is authored text: it gets %tier%-style placeholders
                // and & codes, not %1$s arguments.
                return styled(fill(fromTier, tier), tier.getColor());
            }
            // No tooltip_translations entry: the lang engine resolves the key — or, while it has
            // no string either, displays it as written.
            List<Component> arguments = arguments(tier);
            return Component.translatable(key, arguments.get(0), arguments.get(1), arguments.get(2))
                    .setStyle(Style.EMPTY.withColor(tier.getColor() & 0xFFFFFF));
        }
        return styled(fill(line, tier), tier.getColor());
    }

    /**
     * The tier's own translation of a key — exact match of the client's language first,
     * then {@code en_us}. {@code null} when the tier does not ship this key at all.
     */
    public static String translated(TierDefinition tier, String key) {
        if (tier.tooltip_translations == null) return null;
        Map<String, String> byLang = tier.tooltip_translations.get(key);
        if (byLang == null || byLang.isEmpty()) return null;
        String active = activeLanguage();
        // With no language (dedicated server) or no exact entry, en_us is used; if that is missing
        // too, the caller falls back to the lang engine.
        String value = active == null ? null : byLang.get(active);
        if (value == null) value = byLang.get("en_us");
        return value;
    }

    /** The client's selected language, or {@code null} on a dedicated server. */
    private static String activeLanguage() {
        // The Minecraft client class is touched only on the client distribution.
        if (FMLEnvironment.dist != Dist.CLIENT) return null;
        return Minecraft.getInstance().options.languageCode;
    }

    /**
     * Parses {@code &}-codes (and literal {@code §} codes) into styles. The base carries
     * the tier's colour and {@code &r} returns to it; formatting codes accumulate on top of
     * whatever set them. Unknown or malformed codes are kept verbatim —
     * the line loses nothing by being authored with a stray ampersand in it.
     */
    public static MutableComponent styled(String line, int argb) {
        MutableComponent result = Component.empty();
        Style style = Style.EMPTY.withColor(argb & 0xFFFFFF);
        StringBuilder text = new StringBuilder();

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A prefix in the last position has no code after it and is kept as a literal
            // character.
            if (i + 1 < line.length() && (c == '&' || c == SECTION)) {
                ChatFormatting formatting = ChatFormatting.getByCode(line.charAt(i + 1));
                if (formatting != null) {
                    // Pending text is flushed first so it keeps the style in force before this
                    // code.
                    flush(result, text, style);
                    if (formatting == ChatFormatting.RESET) {
                        style = Style.EMPTY.withColor(argb & 0xFFFFFF);
                    } else if (formatting.isColor()) {
                        // A colour code replaces only the colour; bold or italic set earlier stay
                        // on.
                        style = style.withColor(formatting);
                    } else if (formatting.isFormat()) {
                        style = style.applyLegacyFormat(formatting);
                    }
                    // Skips the code character so it is not emitted as text.
                    i++;
                    continue;
                }
            }
            text.append(c);
        }
        flush(result, text, style);
        return result;
    }

    private static void flush(MutableComponent result, StringBuilder text, Style style) {
        // Adjacent codes leave no text between them, so no empty siblings are appended.
        if (text.isEmpty()) return;
        result.append(Component.literal(text.toString()).setStyle(style));
        text.setLength(0);
    }
}
