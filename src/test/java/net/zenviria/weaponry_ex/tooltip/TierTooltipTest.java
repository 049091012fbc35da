/*
 * Checks how a tier's tooltip settings turn into tooltip text. One test runs the mod on a host
 * with a tier JSON and reads the printed tooltips, first in the default language and then with
 * --lang es_es. One test checks how TierTooltip.styled splits & and § codes into styled siblings.
 * One checks which strings TierTooltip.isTranslationKey accepts and how TierTooltip.render fills a
 * language entry's positional arguments. The key test swaps the global Language and puts the old
 * one back in a finally block, so later tests see the original.
 */
package net.zenviria.weaponry_ex.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.zenviria.weaponry_ex.HostRun;
import net.zenviria.weaponry_ex.data.TierDefinition;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: tier lines and effect lines in an item's tooltip, and the & codes and keys they rest on. */
class TierTooltipTest {

    /**
     * The tier is limited to dagger and battle_axe, its tier lines skip battle_axe, and explosion
     * is shown only on battle_axe. Fire has no show_tooltip and appears in neither expected list.
     * The first line uses the %material%, %id% and %tier% placeholders plus one unknown one, " "
     * is a blank line, and cobalt:lore.line is a key resolved through tooltip_translations.
     */
    private static final String TIER = """
            {"id": "cobalt", "display_name": "Cobalt", "translations": {"es_es": "Cobalto"},
             "recipe": {"ingot_material": "minecraft:iron_ingot"},
             "tier": {"only_items": ["dagger", "battle_axe"]},
             "tooltip": {"lines": ["&6Forged &lhard&r from %material% (%id%, %tier%, %unknown%)", " ", "cobalt:lore.line"],
              "exclude_items": ["battle_axe"]},
             "tooltip_translations": {"cobalt:lore.line": {"en_us": "&aMade of %tier%", "es_es": "Hecho de %tier%"}},
             "on_hit": {
              "fire": {"enabled": true},
              "lifesteal": {"enabled": true, "amount": 3.0, "chance": 0.5, "show_tooltip": true},
              "knockback": {"enabled": true, "power": 0.8, "chance": 0.25, "below_max_strength": false, "show_tooltip": true},
              "launch": {"enabled": true, "power": 1.0, "chance": 0.1, "at_max_strength": false, "show_tooltip": true},
              "explosion": {"enabled": true, "power": 2.0, "show_tooltip": true, "only_items": ["battle_axe"]}}}""";

    /**
     * These are the expected effect lines for the TIER settings: lifesteal amount 3.0 shows as 3.0
     * / 2 = 1.5 hearts, chance 0.25 shows as 25%, below_max_strength false reads "on a full
     * swing", at_max_strength false reads "below a full swing", and power 1.0 prints as 1.
     */
    private static final List<String> EFFECTS = List.of(
            "  Heals you for 1.5 hearts (50% chance)",
            "  Knocks back with strength 0.8 (25% chance on a full swing)",
            "  Launches upward with power 1 (10% chance below a full swing)");

    private static List<String> tooltip(List<String> lines, String item) {
        // When the header is missing, indexOf gives -1, so the scan starts at the first output
        // line.
        int start = lines.indexOf("tooltip zenviria_weaponry_ex:" + item + ":");
        List<String> out = new ArrayList<>();
        // Tooltip lines are indented by two spaces, so the scan stops at the next header or at any
        // other output; blank tooltip lines print as "  " and stay in the list.
        for (int i = start + 1; i < lines.size() && lines.get(i).startsWith("  "); i++) out.add(lines.get(i));
        return out;
    }

    @Test
    void tooltipShowsTierLinesThenEffectLinesInTheClientLanguage(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir).tier("cobalt", TIER);
        // One run prints both items' tooltips in the default language.
        List<String> en = host.run("tooltip cobalt_dagger", "tooltip cobalt_battle_axe");
        // The & codes are gone because only text is compared. %material% becomes the path of
        // ingot_material, %id% the tier id, %tier% the display name, and %unknown% stays as
        // written. The key line is replaced by its en_us text, and a blank line separates the tier
        // lines from the effects.
        List<String> dagger = new ArrayList<>(List.of("  Cobalt Dagger", "  ",
                "  Forged hard from iron_ingot (cobalt, Cobalt, %unknown%)", "  Made of Cobalt", "  "));
        dagger.addAll(EFFECTS);
        assertEquals(dagger, tooltip(en, "cobalt_dagger"));
        // no tier lines for an excluded weapon, so no separator before its effects; explosion only here
        List<String> axe = new ArrayList<>(List.of("  Cobalt Battle Axe", "  ", "  Summons an explosion"));
        axe.addAll(EFFECTS);
        assertEquals(axe, tooltip(en, "cobalt_battle_axe"));

        // With es_es the item name and %tier% use the Spanish translation, the literal line keeps
        // its English words, and the key uses its es_es entry. Only the first five lines are
        // compared, so the effect lines are not checked in Spanish.
        List<String> es = host.run("--lang", "es_es", "tooltip cobalt_dagger");
        assertEquals(List.of("  Daga de Cobalto", "  ", "  Forged hard from iron_ingot (cobalt, Cobalto, %unknown%)",
                "  Hecho de Cobalto", "  "), tooltip(es, "cobalt_dagger").subList(0, 5));
    }

    /** Each sibling as text|colour|bold. */
    private static List<String> parts(MutableComponent line) {
        List<String> parts = new ArrayList<>();
        // Only siblings are read, so any text on the root component itself is left out; each
        // colour prints as a #RRGGBB hex string.
        for (Component part : line.getSiblings()) {
            Style style = part.getStyle();
            parts.add(part.getString() + "|" + style.getColor() + (style.bold() ? "|bold" : ""));
        }
        return parts;
    }

    @Test
    void ampersandCodesStyleTheLineAndResetToTheTierColour() {
        // Trace: &6 makes "Gold " gold, &l adds bold and keeps gold, and &r goes back to the tier
        // colour rather than to white. An & before a space or before the unknown z stays literal,
        // § works like &, and a trailing & stays. The alpha byte of 0xFF123456 is not part of the
        // colour.
        assertEquals(List.of("Gold |#FFAA00", "bold|#FFAA00|bold", " plain & x&zq |#123456", "red&|#FF5555"),
                parts(TierTooltip.styled("&6Gold &lbold&r plain & x&zq \u00a7cred&", 0xFF123456)));
        // a colour after a format keeps the format
        assertEquals(List.of("B|#123456|bold", "b|#5555FF|bold"), parts(TierTooltip.styled("&lB&9b", 0x123456)));
    }

    @Test
    void translationKeysResolveThroughTheTierThenTheLangWithThreeArguments() {
        // A key is namespace:path in lower case, where the path may hold dots and slashes, hyphens
        // and underscores may appear, and surrounding spaces are ignored.
        for (String key : List.of("minecraft:item.foo", " ns:path/to.key ", "a-b.c:d_e")) {
            assertTrue(TierTooltip.isTranslationKey(key), key);
        }
        // Rejected: upper case in the path, a leading & or § code, an empty namespace or path, a
        // second colon, a space after the colon, and text with no colon.
        for (String text : List.of("ns:Path", "&6ns:key", "\u00a76ns:key", "ns:", ":path", "a:b:c", "Hello: world",
                "plain text")) {
            assertFalse(TierTooltip.isTranslationKey(text), text);
        }
        // This tier gives its material through base_material, sets its own colour, and has its own
        // en_us text for cobalt:own.
        TierDefinition tier = new Gson().fromJson("""
                {"id": "cobalt", "display_name": "Cobalt", "properties": {"color": "#3366CC"},
                 "recipe": {"base_material": "minecraft:iron_ingot"},
                 "tooltip_translations": {"cobalt:own": {"en_us": "&aOwn %tier%"}}}""", TierDefinition.class);
        Language before = Language.getInstance();
        // The injected language has cobalt:args with positional arguments, and cobalt:own, which
        // the tier's own text should win over.
        Language.inject(new Language(Map.of("cobalt:args", "%3$s from %1$s (%2$s)", "cobalt:own", "from the lang")));
        try {
            MutableComponent line = TierTooltip.render("cobalt:args", tier);
            // Argument 1 is the display name, argument 2 the id, and argument 3 the material path,
            // so "%3$s from %1$s (%2$s)" gives "iron_ingot from Cobalt (cobalt)".
            assertEquals("iron_ingot from Cobalt (cobalt)", line.getString());
            assertEquals("#3366CC", String.valueOf(line.getStyle().getColor()));
            // The leading space is trimmed, the tier's own en_us text wins over the language's
            // "from the lang", &a is removed and %tier% is filled in.
            assertEquals("Own Cobalt", TierTooltip.render(" cobalt:own", tier).getString());
            // A key missing from both the tier and the language renders as the key itself.
            assertEquals("cobalt:missing", TierTooltip.render("cobalt:missing", tier).getString());
        } finally {
            Language.inject(before);
        }
    }
}
