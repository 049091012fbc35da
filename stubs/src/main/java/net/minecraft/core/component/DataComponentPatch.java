// Stand-in for Minecraft's DataComponentPatch: the components a stack sets over its item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public final class DataComponentPatch {

    private final Map<DataComponentType<?>, Object> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Object> changes) {
        this.changes = Map.copyOf(changes);
    }

    public Map<DataComponentType<?>, Object> changes() {
        return changes;
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }
}
