/*
 * Runs the whole host over four tier files and checks the summary log: usable files get loaded
 * lines, bad values get warning lines, the unreadable file is listed, and the file marked as an
 * example is never mentioned. The totals line shows one error and two warnings, so the example's
 * unknown rarity is not counted.
 */
package net.zenviria.weaponry_ex.diag;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TierDiagnosticsTest {

    @Test
    void summaryShowsTheWarningsOfAFileCountsThemAndSaysNothingOfAnExample(@TempDir Path dir) throws Exception {
        // broken is cut-off JSON, quiet is an example with a rarity that would otherwise warn,
        // cobalt is valid, and shown has an unknown rarity and a misspelt item name.
        HostRun host = new HostRun(dir)
                .tier("broken", "{")
                .tier("quiet", "{\"id\": \"quiet\", \"example\": true, \"properties\": {\"rarity\": \"mythic\"}}")
                .tier("cobalt", "{\"id\": \"cobalt\", \"properties\": {\"color\": \"#0047AB\"}}")
                .tier("shown", "{\"id\": \"shown\", \"properties\": {\"rarity\": \"legendary\"},"
                        + " \"tier\": {\"exclude_items\": [\"katanna\"]}}");
        host.run();
        List<String> log = host.log.lines().toList();

        assertTrue(host.log.contains("tier/shown.json -> loaded"), host.log);
        // A colour whose red part is below 0x10 keeps its leading zeros.
        assertTrue(host.log.contains("tier/cobalt.json -> cobalt  (none, 1461 uses, #0047AB) (loaded)"), host.log);
        assertTrue(host.log.contains("[WARN] 'properties.rarity' is 'legendary'"), host.log);
        assertTrue(host.log.contains("[WARN] 'tier.exclude_items' names 'katanna'"), host.log);
        assertTrue(host.log.contains("tier/broken.json"), host.log);
        assertFalse(host.log.contains("tier/quiet.json"), host.log);
        String totals = log.stream().filter(l -> l.contains("Tier definitions: ")).findFirst().orElseThrow();
        // The error comes from broken and both warnings come from shown.
        assertTrue(totals.endsWith(" 1 error(s), 2 warning(s)"), totals);
    }
}
