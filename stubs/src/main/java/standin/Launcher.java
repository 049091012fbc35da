// Stand-in host part: starts the game with its mods as NeoForge's launcher would.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code ./run [--gameDir DIR] [--server] [--lang CODE] [--mods ID,ID] [COMMAND ...]}.
 * Each start gets a fresh {@link HostLoader}; on the client the mods' mixin configs are applied
 * to the classes it defines. The rest of the start runs inside that loader, in
 * {@code standin.host.Host}.
 */
public final class Launcher {

    private static final Pattern MIXIN_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        run(args);
    }

    /** Starts the host with the same arguments as {@code ./run}; returns what the commands printed. */
    @SuppressWarnings("unchecked")
    public static List<String> run(String... args) throws Exception {
        boolean client = !Arrays.asList(args).contains("--server");
        ClassLoader parent = Launcher.class.getClassLoader();
        if (client) {
            HostMixins.start(parent, mixinConfigs(parent));
        }
        try (HostLoader loader = new HostLoader(roots(), parent, client)) {
            Class<?> host = loader.loadClass("standin.host.Host");
            try {
                return (List<String>) host.getMethod("run", String[].class).invoke(null, (Object) args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
        }
    }

    /** Where the game's and the mods' classes are: this host's folder and the mod's. */
    private static URL[] roots() throws IOException {
        Set<URL> roots = new LinkedHashSet<>();
        roots.add(Launcher.class.getProtectionDomain().getCodeSource().getLocation());
        Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            String toml = tomls.nextElement().toString();
            String root = toml.substring(0, toml.length() - "META-INF/neoforge.mods.toml".length());
            roots.add(new URL(root.startsWith("jar:") ? root.substring(4, root.length() - 2) : root));
        }
        return roots.toArray(new URL[0]);
    }

    /** The mixin configs named by the [[mixins]] entries of every mod's neoforge.mods.toml. */
    static List<String> mixinConfigs(ClassLoader loader) throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().startsWith("[")) {
                        inMixins = line.trim().equals("[[mixins]]");
                    }
                    Matcher config = MIXIN_CONFIG.matcher(line);
                    if (inMixins && config.find()) {
                        configs.add(config.group(1));
                    }
                }
            }
        }
        return configs;
    }
}
