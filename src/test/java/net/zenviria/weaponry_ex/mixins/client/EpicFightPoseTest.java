/*
 * Runs render commands against a tier that generates every weapon and compares the pose each
 * render line reports: the battle axe, kama and dagger are posed, and the katar is not. With the
 * debug property unset, or with --server, the dagger gets no pose either.
 */
package net.zenviria.weaponry_ex.mixins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The third-person pose the client mixin gives generated weapons while in battle mode. */
class EpicFightPoseTest {

    private static final String DEBUG = "zenviria_weaponry_ex.epicfight_debug";
    private static final String NO_POSE = ": no pose, rotation about X 0.0 deg, translation (0.00, 0.00, 0.00)";

    /**
     * The debug property is set only on request and cleared in finally, so it cannot leak into a
     * later call; only lines starting with "render " are kept.
     */
    private static List<String> render(HostRun host, boolean debug, String... args) throws Exception {
        if (debug) {
            System.setProperty(DEBUG, "true");
        }
        try {
            return host.run(args).stream().filter(l -> l.startsWith("render ")).toList();
        } finally {
            System.clearProperty(DEBUG);
        }
    }

    @Test
    void poseFollowsTheWeaponTagOnlyInBattleModeOnTheClient(@TempDir Path dir) throws Exception {
        // only_items "*" yields one item per weapon, including each one rendered below.
        HostRun host = new HostRun(dir).tier("pose", "{\"id\": \"pose\", \"tier\": {\"only_items\": [\"*\"]}}");
        assertEquals(List.of(
                "render zenviria_weaponry_ex:pose_battle_axe: posed, rotation about X 17.0 deg, translation (0.00, 0.00, 0.00)",
                "render zenviria_weaponry_ex:pose_kama: posed, rotation about X 0.0 deg, translation (0.00, 0.05, 0.00)",
                "render zenviria_weaponry_ex:pose_katar" + NO_POSE,
                "render zenviria_weaponry_ex:pose_dagger: posed, rotation about X 15.0 deg, translation (0.00, 0.02, -0.01)"),
                render(host, true, "render pose_battle_axe", "render pose_kama", "render pose_katar", "render pose_dagger"));

        assertEquals(List.of("render zenviria_weaponry_ex:pose_dagger" + NO_POSE), render(host, false, "render pose_dagger"));
        assertEquals(List.of("render zenviria_weaponry_ex:pose_dagger" + NO_POSE),
                render(host, true, "--server", "render pose_dagger"));
    }
}
