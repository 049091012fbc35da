// Stand-in for NeoForge's IModFile: a mod's jar or folder.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {

    /** The path of a resource inside the mod file (it need not exist). */
    Path findResource(String... path);

    String getFileName();
}
