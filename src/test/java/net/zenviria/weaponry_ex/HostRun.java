package net.zenviria.weaponry_ex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Launcher;

/**
 * Starts the stand-in host as {@code ./run} does, in a temporary game folder that tier and item
 * files are written into first. What the host logs is kept in {@link #log}.
 */
public final class HostRun {

    public final Path gameDir;
    public String log = "";

    public HostRun(Path gameDir) {
        this.gameDir = gameDir;
    }

    public HostRun tier(String name, String json) throws IOException {
        return write("tier", name, json);
    }

    public HostRun item(String name, String json) throws IOException {
        return write("item", name, json);
    }

    public Path config(String folder, String name) {
        return gameDir.resolve("config/zenviria/weaponry_ex").resolve(folder).resolve(name + ".json");
    }

    private HostRun write(String folder, String name, String json) throws IOException {
        Path file = config(folder, name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return this;
    }

    /** Runs the host with these arguments; the mod's working-directory config fallbacks point at the game folder. */
    public List<String> run(String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("--gameDir", gameDir.toString()));
        all.addAll(List.of(args));
        PrintStream out = System.out;
        String userDir = System.getProperty("user.dir");
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                captured.write(b);
                out.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        System.setProperty("user.dir", gameDir.toString());
        try {
            return Launcher.run(all.toArray(new String[0]));
        } finally {
            System.setOut(out);
            System.setProperty("user.dir", userDir);
            log = captured.toString(StandardCharsets.UTF_8);
        }
    }

    /** The first printed line that starts with the prefix. */
    public static String line(List<String> lines, String prefix) {
        return lines.stream().filter(l -> l.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError("no line starting with '" + prefix + "' in " + lines));
    }
}
