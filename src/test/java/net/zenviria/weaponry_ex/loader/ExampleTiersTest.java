/*
 * Runs the host twice over one folder: the first run writes an example tier marked "example": true
 * and an example item file, and once the tier file is replaced with other text, the second run
 * leaves that text as it is.
 */
package net.zenviria.weaponry_ex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExampleTiersTest {

    @Test
    void examplesAreWrittenOnceAndAnEditedOneIsKept(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.run();
        Path tier = host.config("tier", "example_tier");
        assertTrue(Files.readString(tier).contains("\"example\": true"));
        assertTrue(Files.exists(host.config("item", "example_item")));

        Files.writeString(tier, "{\"id\": \"edited\"}");
        host.run();
        assertEquals("{\"id\": \"edited\"}", Files.readString(tier));
    }
}
