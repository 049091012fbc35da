// Stand-in host part: NeoForge's loader starting Mixin and running it over class bytes.
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

/**
 * Starts the real Mixin library once per JVM with {@link HostMixinService} and applies
 * mixin configs to class bytes handed over by the host's class loader.
 *
 * <p>Mixin keeps its state in static fields, so it starts only once per JVM: later
 * {@link #start} calls only switch the loader that class bytes and configs are read through
 * and add configs not added before. The same class may be transformed again for every new
 * loader; Mixin applies its mixins each time.
 */
public final class HostMixins {

    private static final Set<String> ADDED = new LinkedHashSet<>();

    private static volatile IMixinTransformer transformer;

    private HostMixins() {
    }

    /**
     * Starts Mixin on the first call and adds each config not added before.
     *
     * @param resources the loader class bytes and config files are read through
     *     (getResourceAsStream); every call replaces the previous one
     * @param configs config resource names, such as "example.mixins.json"
     */
    public static synchronized void start(ClassLoader resources, Collection<String> configs) {
        HostMixinService.setResources(resources);
        if (transformer == null) {
            boot(configs);
            return;
        }
        boolean added = false;
        for (String config : configs) {
            if (ADDED.add(config)) {
                Mixins.addConfiguration(config);
                added = true;
            }
        }
        if (added) {
            selectNewConfigs();
        }
    }

    /**
     * Applies the mixins that target {@code name} to {@code bytes}.
     *
     * @param name the dotted binary class name
     * @return the transformed bytes, or {@code bytes} unchanged when Mixin was never started
     */
    public static byte[] transform(String name, byte[] bytes) {
        IMixinTransformer current = transformer;
        if (current == null) {
            return bytes;
        }
        return current.transformClassBytes(name, name, bytes);
    }

    private static void boot(Collection<String> configs) {
        // Pick our service even if another Mixin service is listed first on the class path.
        setIfAbsent("mixin.bootstrapService", HostMixinServiceBootstrap.class.getName());
        setIfAbsent("mixin.service", HostMixinService.class.getName());

        MixinBootstrap.init();
        for (String config : configs) {
            if (ADDED.add(config)) {
                Mixins.addConfiguration(config);
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);

        IMixinTransformerFactory factory = HostMixinService.transformerFactory();
        if (factory == null) {
            throw new IllegalStateException("Mixin did not offer a transformer factory to "
                    + HostMixinService.class.getName() + "; is another Mixin service active?");
        }
        transformer = factory.createTransformer();
    }

    /**
     * Mixin reads configs added after the first class was transformed only when it enters a
     * new phase, and DEFAULT is the last one. Its processor has a private select(environment)
     * that does the reading; it is called here. Classes transformed before keep what they got.
     */
    private static void selectNewConfigs() {
        try {
            Object processor = field(transformer, "processor");
            Method select = processor.getClass().getDeclaredMethod("select", MixinEnvironment.class);
            select.setAccessible(true);
            synchronized (processor) { // the lock MixinProcessor.applyMixins holds
                select.invoke(processor, MixinEnvironment.getCurrentEnvironment());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot add Mixin configs after Mixin started", unwrap(e));
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, unwrap(e));
        }
    }

    private static Throwable unwrap(ReflectiveOperationException e) {
        return e instanceof InvocationTargetException ? e.getCause() : e;
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
