/*
 * Checks TierValidator on single texts: which inputs fail to parse, which ids skip a file, how
 * example files stay silent, how a later tier loses a weapon whose generated name an earlier tier
 * takes, and which values audit flags as falling back. parse returns a TierReport with the
 * definition and its issues; checkNameCollisions and audit add to that same report, so they run
 * after parse.
 */
package net.zenviria.weaponry_ex.diag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.zenviria.weaponry_ex.HostRun;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.WeaponSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TierValidatorTest {

    @BeforeAll
    static void vanillaContent() {
        // Reading these static fields initializes their classes, so the registries hold vanilla
        // content before ids are looked up.
        List.of(Items.AIR, EntityType.PIG, MobEffects.POISON, ParticleTypes.CRIT);
    }

    @Test
    void unusableTextIsAnErrorAndABadIdSkipsTheFileUnlessItIsAnExample() {
        // An empty text, truncated JSON and a JSON null each give no definition and exactly one
        // error.
        for (String text : List.of("", "{\"id\": ", "null")) {
            TierReport report = TierValidator.parse(text, "f.json", false);
            assertNull(report.definition(), text);
            assertEquals(1, report.count(TierIssue.Severity.ERROR), text);
        }
        // A missing id and an id with a space and capitals both parse, yet the file is skipped
        // with one error.
        for (String text : List.of("{}", "{\"id\": \"Bad Id\"}")) {
            TierReport report = TierValidator.parse(text, "f.json", false);
            assertTrue(report.skipped(), text);
            assertEquals(1, report.count(TierIssue.Severity.ERROR), text);
        }
        // Lower case, a hyphen, a dot and a digit are all accepted in an id.
        TierReport good = TierValidator.parse("{\"id\": \"good-id.2\"}", "f.json", false);
        assertFalse(good.skipped() || good.hasProblems());

        // Marked as an example, the same bad id gives a quiet report with no issues at all.
        TierReport example = TierValidator.parse("{\"id\": \"Bad Id\", \"example\": true}", "f.json", false);
        assertTrue(example.isQuiet());
        assertEquals(List.of(), example.issues());
    }

    @Test
    void aLaterTierLeavesOutAWeaponWhoseItemNameIsTaken(@TempDir Path dir) throws Exception {
        // Weapon names join the tier id and the weapon with an underscore, so 't' plus saw_cleaver
        // and 't_saw' plus cleaver both give t_saw_cleaver.
        String first = "{\"id\": \"t\", \"tier\": {\"only_items\": [\"saw_cleaver\"]}}";
        String second = "{\"id\": \"t_saw\", \"tier\": {\"only_items\": [\"cleaver\", \"katana\"]}}";
        TierDefinition t = TierValidator.parse(first, "t.json", false).definition();
        TierReport report = TierValidator.parse(second, "t_saw.json", false);
        // With 't' passed as already loaded, the later tier loses its cleaver and gains one
        // warning; katana stays, and 't' keeps saw_cleaver.
        TierValidator.checkNameCollisions(report.definition(), List.of(t), report);
        assertEquals(1, report.count(TierIssue.Severity.WARN));
        assertEquals(List.of(WeaponSpec.byName("katana")), report.definition().weapons());
        assertEquals(List.of(WeaponSpec.byName("saw_cleaver")), t.weapons());

        // The full run must agree: one item of that name, carrying the saw cleaver's attack speed.
        List<String> items = new HostRun(dir).tier("t", first).tier("t_saw", second).run("items");
        String name = "zenviria_weaponry_ex:t_saw_cleaver ";
        assertEquals(1, items.stream().filter(l -> l.startsWith(name)).count());
        assertTrue(HostRun.line(items, name).contains("attack_speed -2.6"), "the saw cleaver of 't' keeps the name");
        HostRun.line(items, "zenviria_weaponry_ex:t_saw_katana ");
    }

    @Test
    void auditWarnsForEachValueThatWouldFallBack() {
        // Each of the eight values here is unknown or malformed and gets one warning: material
        // type, ranged tier, a misspelt item, rarity, colour, repair item, recipe type and status
        // effect.
        TierReport bad = audited("{\"id\": \"bad\","
                + " \"tier\": {\"material_type\": \"metal\", \"ranged_tiered\": \"bow\", \"exclude_items\": [\"katanna\"]},"
                + " \"properties\": {\"rarity\": \"legendary\", \"color\": \"purple\", \"repair_item\": \"minecraft:rubyy\"},"
                + " \"recipe\": {\"recipe_type\": \"forge\", \"base_material\": \"minecraft:diamond\"},"
                + " \"on_hit\": {\"status\": [{\"enabled\": true, \"effect\": \"minecraft:sparkle\"}]}}", false);
        assertWarnings(bad, "'tier.material_type'", "'properties.rarity'", "'recipe.recipe_type' is 'forge'",
                "'tier.ranged_tiered'", "'properties.color'", "'tier.exclude_items' names 'katanna'",
                "'properties.repair_item'", "'on_hit.status[0].effect'");

        // These warnings come from what is missing or empty: an unknown only_items name, a normal
        // recipe with no base material, and no weapon selected at all.
        TierReport idle = audited("{\"id\": \"idle\", \"tier\": {\"only_items\": [\"nope\"]},"
                + " \"recipe\": {\"recipe_type\": \"normal\"}}", false);
        assertWarnings(idle, "'tier.only_items' names 'nope'", "'recipe.base_material' is missing",
                "no weapon is selected");
    }

    @Test
    void tagsAreLeftAloneUnlessCheckedAndValidValuesPass() {
        // Every value here is accepted: a namespaced rarity, an eight-digit colour with a 0x
        // prefix, a repair item without a namespace, and tags for the recipe base and the exclude
        // list.
        String clean = "{\"id\": \"clean\", \"tier\": {\"exclude_items\": [\"#c:bad tag\", \"katana\"]},"
                + " \"properties\": {\"rarity\": \"minecraft:rare\", \"color\": \"0x80112233\", \"repair_item\": \"diamond\"},"
                + " \"recipe\": {\"recipe_type\": \"smithing\", \"base_material\": \"#c:gems\"},"
                + " \"on_hit\": {\"status\": [{\"enabled\": true, \"effect\": \"minecraft:poison\"}]}}";
        assertWarnings(audited(clean, false));
        // The malformed tag in exclude_items is reported only when checkTags is true.
        assertWarnings(audited(clean, true), "'tier.exclude_items' names the tag '#c:bad tag'");
    }

    /**
     * Parse and audit issues end up in one report under a fixed source name.
     */
    private static TierReport audited(String json, boolean checkTags) {
        TierReport report = TierValidator.parse(json, "f.json", false);
        TierValidator.audit(report.definition(), report, checkTags);
        return report;
    }

    /**
     * The count check fails on any extra issue, whatever its severity, and each part must be found
     * in some [WARN] line; with no parts, the report must be empty.
     */
    private static void assertWarnings(TierReport report, String... parts) {
        List<String> warnings = report.issues().stream().map(TierIssue::line).toList();
        assertEquals(parts.length, warnings.size(), warnings::toString);
        for (String part : parts) {
            assertTrue(warnings.stream().anyMatch(w -> w.startsWith("[WARN]") && w.contains(part)),
                    part + " in " + warnings);
        }
    }
}
