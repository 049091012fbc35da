// Stand-in for NeoForge's FMLClientSetupEvent: client setup, with work queued to run after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {

    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        queued.add(work);
        return new CompletableFuture<>();
    }

    /** Runs the queued work, as the loader does after the event. */
    public void runQueuedWork() {
        queued.forEach(Runnable::run);
    }
}
