// Stand-in host part: the Mixin service NeoForge's loader would provide.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * The smallest Mixin service that runs Mixin here: classes and config files are read
 * through the loader last given to {@link HostMixins#start}, the side is CLIENT, and no
 * other transformers, class tracking, refmaps or remapping exist.
 */
public final class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    static final String NAME = "StandinHost";

    private static volatile ClassLoader resources = HostMixinService.class.getClassLoader();

    private static volatile IMixinTransformerFactory transformerFactory;

    /** Sets the loader that class bytes, config files and plugin classes are read through. */
    static void setResources(ClassLoader loader) {
        resources = loader != null ? loader : HostMixinService.class.getClassLoader();
    }

    /** The transformer factory Mixin offered while it started, or null before that. */
    static IMixinTransformerFactory transformerFactory() {
        return transformerFactory;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory) {
            transformerFactory = (IMixinTransformerFactory) internal;
        }
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null; // Mixin checks for null: there are no other transformers to delegate to.
    }

    @Override
    public IClassTracker getClassTracker() {
        return null; // Mixin checks for null: "target already loaded" checks are skipped.
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null; // Mixin checks for null.
    }

    @Override
    public Collection<String> getPlatformAgents() {
        // MixinServiceAbstract.getSideName() is final and asks the service agents for the side.
        return Collections.singletonList(SideAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(NAME);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return resources.getResourceAsStream(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return this.findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        if (name.startsWith(HostMixinService.class.getName())) {
            // Our own SideAgent: always the copy that lives beside Mixin.
            return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
        }
        return Class.forName(name, initialize, resources);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return this.getClassNode(name, true, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return this.getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // runTransformers is ignored: this host has no transformers besides Mixin itself.
        String path = name.replace('.', '/') + ".class";
        InputStream in = resources.getResourceAsStream(path);
        if (in == null) {
            in = ClassLoader.getSystemResourceAsStream(path);
        }
        if (in == null) {
            throw new ClassNotFoundException(name);
        }
        byte[] bytes;
        try (InputStream stream = in) {
            bytes = stream.readAllBytes();
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    /** Only reports the side: Mixin takes the service's side from its service agents. */
    public static final class SideAgent implements IMixinPlatformServiceAgent {

        public SideAgent() {
        }

        @Override
        public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) {
            return AcceptResult.REJECTED; // Not a container agent.
        }

        @Override
        public String getPhaseProvider() {
            return null;
        }

        @Override
        public void prepare() {
        }

        @Override
        public void initPrimaryContainer() {
        }

        @Override
        public void inject() {
        }

        @Override
        public void init() {
        }

        @Override
        public String getSideName() {
            return "CLIENT";
        }

        @Override
        public Collection<IContainerHandle> getMixinContainers() {
            return null;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        }

        @Override
        @SuppressWarnings("deprecation")
        public void unwire() {
        }
    }
}
