// Stand-in host part: the Mixin service bootstrap NeoForge's loader would provide.
package standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Tells Mixin which service class belongs to this host; nothing needs preparing. */
public final class HostMixinServiceBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return HostMixinService.NAME;
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
        // Nothing to prepare: the service reads everything through HostMixins' loader.
    }
}
