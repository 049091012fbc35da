/*
 * Starts the host with one cobalt tier and checks the lines it prints for item tint colours,
 * slingshot drawing and a server-only start. Each test gets its own temporary game folder, so runs
 * share no config or pack files. HostRun.line picks the first printed line with a given prefix and
 * fails if there is none.
 */
package net.zenviria.weaponry_ex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10 item colours, J11 slingshot draw, and what a dedicated server leaves out. */
class ClientSideTest {

    /**
     * The colour #3366CC shows up as tint #FF3366CC, with full alpha added. only_items limits the
     * weapons to dagger, slingshot and pistol, and the double material item is still registered.
     */
    private static final String TIER = """
            {"id": "cobalt", "properties": {"color": "#3366CC"},
             "tier": {"only_items": ["dagger", "slingshot", "pistol"]}}""";

    @Test
    void itemColoursUseTheTierColourWhiteOnTintOneAndTheDyedColour(@TempDir Path dir) throws Exception {
        // Three commands are run: the undyed dagger, the dagger dyed 112233, and the double ingot.
        // Tint 0 takes the tier colour, or the dyed colour when one is given, and tint 1 stays
        // white in every case.
        List<String> lines = new HostRun(dir).tier("cobalt", TIER)
                .run("color cobalt_dagger", "color cobalt_dagger 112233", "color double_cobalt_ingot");
        assertEquals("color zenviria_weaponry_ex:cobalt_dagger: tint 0 #FF3366CC, tint 1 #FFFFFFFF",
                HostRun.line(lines, "color zenviria_weaponry_ex:cobalt_dagger:"));
        assertEquals("color zenviria_weaponry_ex:cobalt_dagger dyed 112233: tint 0 #FF112233, tint 1 #FFFFFFFF",
                HostRun.line(lines, "color zenviria_weaponry_ex:cobalt_dagger dyed"));
        assertEquals("color zenviria_weaponry_ex:double_cobalt_ingot: tint 0 #FF3366CC, tint 1 #FFFFFFFF",
                HostRun.line(lines, "color zenviria_weaponry_ex:double_cobalt_ingot"));
    }

    @Test
    void aDrawnSlingshotReportsPullAndPulling(@TempDir Path dir) throws Exception {
        // After 10 ticks of drawing, the slingshot reports pull 0.50 and pulling 1.00. The pistol
        // reports none for both values.
        List<String> lines = new HostRun(dir).tier("cobalt", TIER)
                .run("draw cobalt_slingshot 10", "draw cobalt_pistol 10");
        assertEquals("draw zenviria_weaponry_ex:cobalt_slingshot for 10 ticks: pull 0.50, pulling 1.00",
                HostRun.line(lines, "draw zenviria_weaponry_ex:cobalt_slingshot"));
        assertEquals("draw zenviria_weaponry_ex:cobalt_pistol for 10 ticks: pull none, pulling none",
                HostRun.line(lines, "draw zenviria_weaponry_ex:cobalt_pistol"));
    }

    @Test
    void aDedicatedServerBuildsTheDataPackOnly(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir).tier("cobalt", TIER);
        // With --server, no model pack is printed or written. The data pack is still built,
        // including the cobalt tier tag. The slingshot still registers as TieredSimpleItem, and
        // the whole log must be free of exceptions.
        List<String> lines = host.run("--server", "items");
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("pack zenviria_weaponry_ex_models")), lines.toString());
        assertFalse(Files.exists(dir.resolve("packs/zenviria_weaponry_ex_models")));
        HostRun.line(lines, "pack zenviria_weaponry_ex_data (data)");
        assertTrue(Files.exists(dir.resolve("packs/zenviria_weaponry_ex_data/zenviria_weaponry_ex/tags/item/tier/cobalt.json")));
        HostRun.line(lines, "zenviria_weaponry_ex:cobalt_slingshot TieredSimpleItem");
        assertFalse(host.log.contains("Exception"), host.log);
    }
}
