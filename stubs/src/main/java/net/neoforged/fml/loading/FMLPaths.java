// Stand-in for NeoForge's FMLPaths: the game and config folders.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath().normalize();
        CONFIGDIR.path = GAMEDIR.path.resolve("config");
    }

    public Path get() {
        // Throws while unset, while NeoForge's get returns its path with no such check.
        if (path == null) {
            throw new IllegalStateException(name() + " is not set yet");
        }
        return path;
    }
}
