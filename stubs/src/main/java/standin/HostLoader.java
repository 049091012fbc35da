// Stand-in host part: the class loader NeoForge's loader would give the game and its mods.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Child-first: the game's and the mods' classes are defined anew by each loader, so every start
 * has fresh static state; the JDK, the libraries and the host's own parent part come from the
 * parent. With {@code mixins} set, each class is defined from the bytes Mixin gives back.
 */
public class HostLoader extends URLClassLoader {

    /** Packages that always come from the parent loader. */
    private static final List<String> PARENT_FIRST = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "com.google.", "org.apache.", "org.jetbrains.",
            "org.intellij.", "org.spongepowered.", "org.objectweb.", "org.joml.", "net.neoforged.bus.",
            "net.jodah.", "org.junit.", "org.opentest4j.");

    private final boolean mixins;

    static {
        registerAsParallelCapable();
    }

    public HostLoader(URL[] roots, ClassLoader parent, boolean mixins) {
        super(roots, parent);
        this.mixins = mixins;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                try {
                    loaded = findClass(name);
                } catch (ClassNotFoundException e) {
                    loaded = getParent().loadClass(name);
                }
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        try (InputStream in = url.openStream()) {
            byte[] bytes = in.readAllBytes();
            if (mixins) {
                bytes = HostMixins.transform(name, bytes);
            }
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private static boolean parentFirst(String name) {
        if (name.startsWith("standin.") && !name.startsWith("standin.host.")) {
            return true;
        }
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
