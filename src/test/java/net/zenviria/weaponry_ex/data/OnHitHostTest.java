/*
 * Starts the host once for the whole class and shares its printed lines in out with every test.
 * The host gets the blaze tier with every on_hit effect on, a rune tier whose lightning also fires
 * for material items, and a gauntlet item file. Each test cuts one command's lines out with block
 * and checks the target, the attacker, the nearby mobs and the level events they report. The last
 * test starts a second host in its own loader and game folder and sends damage events to the
 * handler directly.
 */
package net.zenviria.weaponry_ex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HostLoader;
import standin.Launcher;

/** On-hit effects as the game runs them: a player's hit, a mob's hit, and what each leaves out. */
class OnHitHostTest {

    /** Every effect on; knockback only at full strength; the bladed gun as the ranged weapon. */
    static final String BLAZE = """
            {"id": "blaze", "tier": {"only_items": ["*"], "ranged_tiered": "shotgun_bladed"},
             "on_hit": {
              "fire": {"enabled": true},
              "status": [{"enabled": true, "effect": "minecraft:poison", "ticks": 60, "amplifier": 1}],
              "lightning": {"enabled": true},
              "explosion": {"enabled": true, "power": 2.5},
              "lifesteal": {"enabled": true, "amount": 3},
              "bonus_damage": {"enabled": true, "amount": 4, "targets": ["minecraft:skeleton"]},
              "knockback": {"enabled": true, "power": 0.5, "below_max_strength": false},
              "launch": {"enabled": true, "power": 0.7},
              "summon": {"enabled": true, "entity": "minecraft:pig", "count": 40},
              "chain": {"enabled": true, "amount": 3, "radius": 3, "targets": ["minecraft:zombie"]},
              "spread": {"enabled": true, "effect": "minecraft:slowness", "targets": ["*"]},
              "particle": {"enabled": true, "particle": "minecraft:electric_spark", "count": 5}
             }}""";

    @TempDir
    static Path dir;
    static List<String> out;

    @BeforeAll
    static void hitWithEveryWeapon() throws Exception {
        // The commands cover a full-strength player hit on a skeleton and on a pig, a weak hit at
        // 0.3, a mob's hit, the ranged weapon, the gauntlet, and the heavy ingot of each tier.
        out = new HostRun(dir.resolve("game"))
                .tier("blaze", BLAZE)
                .tier("rune", "{\"id\": \"rune\", \"tier\": {\"only_items\": [\"dagger\"]},"
                        + " \"on_hit\": {\"affect_materials\": true, \"lightning\": {\"enabled\": true}}}")
                .item("fist", "{\"id\": \"fist\", \"weapon\": \"gauntlet\"}")
                .run("hit blaze_katana minecraft:skeleton", "hit blaze_katana minecraft:pig",
                        "hit blaze_katana minecraft:skeleton 0.3", "mobhit blaze_katana minecraft:skeleton",
                        "hit blaze_shotgun minecraft:pig", "hit fist_gauntlet minecraft:pig",
                        "hit heavy_blaze_ingot minecraft:pig", "hit heavy_rune_ingot minecraft:pig");
    }

    /** The lines one command printed, from its header up to the next command's. */
    static List<String> block(String header) {
        // The header line is kept as it is. The following lines that start with two spaces are
        // trimmed and added, and the block stops at the first line without that indent.
        int start = out.indexOf(out.stream().filter(l -> l.startsWith(header)).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + header + "' in " + out)));
        List<String> lines = new ArrayList<>(List.of(out.get(start)));
        for (int i = start + 1; i < out.size() && out.get(i).startsWith("  "); i++) {
            lines.add(out.get(i).trim());
        }
        return lines;
    }

    static String line(List<String> block, String prefix) {
        return HostRun.line(block, prefix);
    }

    static long count(List<String> block, String prefix) {
        return block.stream().filter(l -> l.startsWith(prefix)).count();
    }

    static float health(String describe) {
        // The regex is greedy, so it keeps the number after the last " health ": "... health
        // 17.0/20.0" gives 17.0.
        return Float.parseFloat(describe.replaceAll(".* health ([0-9.]+)/.*", "$1"));
    }

    /** The checks a full-strength hit by the given attacker on a skeleton passes. */
    static void everyEffectFired(List<String> hit, String attacker) {
        // Fire is expected to leave 100 burning ticks. Poison with amplifier 1 shows up as level 2
        // for the configured 60 ticks.
        String after = line(hit, "target after:");
        assertTrue(after.contains("burning 100 ticks"), after);
        assertTrue(after.contains("effects [effect.minecraft.poison level 2 for 60 ticks]"), after);
        // knockback 0.5 away from the attacker at x=0; launch 0.7 on top of the knockback's lift
        assertTrue(after.endsWith("motion (0.50, 1.10, 0.00)"), after);
        // Lifesteal with amount 3 raises the attacker from 10.0 to 13.0.
        assertEquals("attacker health: 13.0 (was 10.0)", line(hit, "attacker health:"));
        // Lightning, explosion and particles are placed at the target's position, (2.0, 0.0, 0.0);
        // the particles are 1.7 higher.
        assertEquals(1, count(hit, "level: added minecraft:lightning_bolt at (2.0, 0.0, 0.0)"), hit.toString());
        assertEquals(1, count(hit, "level: explosion at (2.0, 0.0, 0.0), power 2.5, fire false, interaction NONE, by "
                + attacker), hit.toString());
        // summon asks for 40 pigs, yet exactly 16 added pigs are expected.
        assertEquals(16, count(hit, "level: added minecraft:pig"));
        assertEquals(1, count(hit, "level: particles minecraft:electric_spark x5 at (2.0, 1.7, 0.0)"));
        // chain hurts the zombie only; spread reaches both bystanders
        assertEquals(List.of(17F, 20F), hit.stream().filter(l -> l.startsWith("nearby:")).map(OnHitHostTest::health)
                .toList());
        assertEquals(2, hit.stream().filter(l -> l.startsWith("nearby:") && l.contains("slowness")).count());
    }

    @Test
    void playerHitAppliesEveryEffectOnceAndStrengthGatesOut() {
        List<String> skeleton = block("hit zenviria_weaponry_ex:blaze_katana -> minecraft:skeleton at strength 1.00");
        everyEffectFired(skeleton, "minecraft:player");
        assertTrue(line(skeleton, "level: added minecraft:lightning_bolt").endsWith("caused by the player"));
        // bonus damage 4 goes to skeletons only: the pig loses the plain hit
        float skeletonLoss = 20F - health(line(skeleton, "target after:"));
        float pigLoss = 10F - health(line(block("hit zenviria_weaponry_ex:blaze_katana -> minecraft:pig"),
                "target after:"));
        assertEquals(4F, skeletonLoss - pigLoss, 0.01F);

        // At strength 0.3, knockback is skipped because below_max_strength is false. Only launch's
        // 0.7 lift remains, and lightning still fires once.
        List<String> weak = block("hit zenviria_weaponry_ex:blaze_katana -> minecraft:skeleton at strength 0.30");
        assertTrue(line(weak, "target after:").endsWith("motion (0.00, 0.70, 0.00)"), "no knockback below full");
        assertEquals(1, count(weak, "level: added minecraft:lightning_bolt"));

        // A hit with the ranged weapon uses one point of durability and still fires lightning
        // once. The gauntlet from the item file plays the base mod's gauntlet hit sound at the
        // target.
        List<String> gun = block("hit zenviria_weaponry_ex:blaze_shotgun");
        assertTrue(line(gun, "item damage:").startsWith("item damage: 1/"), gun.toString());
        assertEquals(1, count(gun, "level: added minecraft:lightning_bolt"));
        assertTrue(block("hit zenviria_weaponry_ex:fist_gauntlet").contains(
                "level: sound zenviria_weaponry:gauntlet_hit at (2.0, 0.0, 0.0)"));
    }

    @Test
    void mobHitAppliesEveryEffectOnce() {
        // When a zombie hits, the lightning bolt carries no "caused by", unlike a player's hit.
        List<String> hit = block("mobhit zenviria_weaponry_ex:blaze_katana -> minecraft:skeleton by a zombie");
        everyEffectFired(hit, "minecraft:zombie");
        assertFalse(line(hit, "level: added minecraft:lightning_bolt").contains("caused by"));
    }

    @Test
    void materialsHitOnlyWithAffectMaterials() {
        // The blaze tier has no affect_materials, so its heavy ingot causes no level event and no
        // burning. The rune tier sets it, so its ingot fires one bolt.
        List<String> blaze = block("hit zenviria_weaponry_ex:heavy_blaze_ingot");
        assertEquals(0, count(blaze, "level:"), blaze.toString());
        assertTrue(line(blaze, "target after:").contains("burning 0 ticks"));
        assertEquals(1, count(block("hit zenviria_weaponry_ex:heavy_rune_ingot"), "level: added minecraft:lightning_bolt"));
    }

    /**
     * Damage events straight into the handler, in a host loader kept open after the start: only a
     * direct hit by a mob runs the held weapon's effects, and the damage they deal does not re-enter.
     */
    @SuppressWarnings("unchecked")
    @Test
    void damageEventsRunEffectsForDirectMobHitsOnly() throws Exception {
        // Only the tier file is written here; run is not called, because the host is started by
        // hand inside the loader below.
        Path game = dir.resolve("events");
        new HostRun(game).tier("blaze", BLAZE);
        // The loader is given the main and test class locations, so it can define both the host
        // and DamageEventProbe itself.
        URL classes = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
        URL tests = OnHitHostTest.class.getProtectionDomain().getCodeSource().getLocation();
        String userDir = System.getProperty("user.dir");
        // user.dir points at this test's game folder so the working-directory config fallbacks
        // find the blaze tier; finally restores it.
        System.setProperty("user.dir", game.toString());
        try (HostLoader loader = new HostLoader(new URL[] {classes, tests}, Launcher.class.getClassLoader(), false)) {
            // The host is started reflectively inside the loader. The probe is then loaded from
            // the same loader, so it sees the registry where the blaze katana was registered.
            loader.loadClass("standin.host.Host").getMethod("run", String[].class)
                    .invoke(null, (Object) new String[] {"--server", "--gameDir", game.toString()});
            Map<String, Integer> bolts = ((Supplier<Map<String, Integer>>) loader
                    .loadClass(DamageEventProbe.class.getName()).getConstructor().newInstance()).get();
            // Only the direct mob hit with the katana adds a bolt. Indirect, player, generic and
            // vanilla-item hits add none.
            assertEquals(Map.of("direct mob", 1, "indirect", 0, "player", 0, "generic", 0, "mob with a vanilla item", 0),
                    bolts);
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }
}
