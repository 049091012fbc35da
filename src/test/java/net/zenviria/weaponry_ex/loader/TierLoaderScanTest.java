/*
 * Builds a game folder with six config files, sets up a mod list and the mod's own file, and runs
 * TierLoader.scan to see which files become tiers. Each file gets a report; only the first 'ruby'
 * tier and the 'blade' item become tiers, while the broken, duplicate, unmet-condition and
 * unknown-weapon files are reported and skipped.
 */
package net.zenviria.weaponry_ex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;
import net.zenviria.weaponry_ex.HostRun;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.diag.TierIssue;
import net.zenviria.weaponry_ex.diag.TierReport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TierLoaderScanTest {

    @Test
    void configFilesAreReadAndBadDuplicateUnmetAndWeaponlessOnesSkipped(@TempDir Path dir) throws Exception {
        Path game = dir.resolve("game");
        new HostRun(game)
                .tier("a_ruby", "{\"id\": \"ruby\", \"tier\": {\"only_items\": [\"dagger\", \"katana\"]},"
                        + " \"conditions\": {\"mods\": [{\"modid\": \"present_mod\"}]}}")
                .tier("b_broken", "{\"id\": \"broken\",")
                .tier("c_ruby_again", "{\"id\": \"ruby\"}")
                .tier("d_needs_absent", "{\"id\": \"needs\", \"conditions\": {\"mods\": [{\"modid\": \"absent_mod\"}]}}")
                .item("blade", "{\"id\": \"blade\", \"weapon\": \"katana\","
                        + " \"tier\": {\"only_items\": [\"dagger\"], \"exclude_items\": [\"katana\"]}}")
                .item("no_weapon", "{\"id\": \"nothing\", \"weapon\": \"spoon\"}");
        // FMLPaths is pointed at the game folder so the scan reads the files written above.
        FMLPaths.loadAbsolutePaths(game);
        // The mod's own file resolves resources under dir/mod, outside the game folder.
        IModFile ownFile = new IModFile() {
            @Override
            public Path findResource(String... path) {
                return dir.resolve("mod").resolve(String.join("/", path));
            }

            @Override
            public String getFileName() {
                return "mod";
            }
        };
        IModFileInfo noFile = () -> null;
        // present_mod is listed, so ruby's condition holds; absent_mod is not, so 'needs' fails
        // its condition.
        ModList.of(Map.of("zenviria_weaponry_ex", () -> ownFile, "present_mod", noFile));

        TierLoader.Scan scan;
        String userDir = System.getProperty("user.dir");
        // user.dir points at the game folder only during the scan and is restored in finally, even
        // if scan throws.
        System.setProperty("user.dir", game.toString());
        try {
            scan = TierLoader.scan();
        } finally {
            System.setProperty("user.dir", userDir);
        }

        // Four tier files and two item files give six reports.
        assertEquals(6, scan.reports().size());
        assertEquals(List.of("ruby", "blade"), scan.tiers().stream().map(t -> t.id).toList());
        // the first 'ruby' is kept; the item file builds just its own weapon whatever its lists say
        assertEquals(List.of(WeaponSpec.byName("dagger"), WeaponSpec.byName("katana")), scan.tiers().get(0).weapons());
        // blade's own lists would rule out katana, yet katana is its one weapon.
        assertEquals(List.of(WeaponSpec.byName("katana")), scan.tiers().get(1).weapons());

        TierReport broken = report(scan, "tier/b_broken.json");
        assertNull(broken.definition());
        assertEquals(1, broken.count(TierIssue.Severity.ERROR));
        assertTrue(report(scan, "tier/c_ruby_again.json").skipped());
        assertTrue(report(scan, "tier/d_needs_absent.json").skipped());
        // The unknown weapon name skips the item file with one error.
        TierReport noWeapon = report(scan, "item/no_weapon.json");
        assertTrue(noWeapon.skipped());
        assertEquals(1, noWeapon.count(TierIssue.Severity.ERROR));
    }

    /**
     * Fails with a message naming the source when no report matches it.
     */
    private static TierReport report(TierLoader.Scan scan, String source) {
        return scan.reports().stream().filter(r -> r.source().equals(source)).findFirst()
                .orElseThrow(() -> new AssertionError("no report for " + source));
    }
}
