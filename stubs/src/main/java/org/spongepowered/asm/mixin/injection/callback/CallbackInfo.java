// Stand-in for Mixin's CallbackInfo (handed to @Inject handlers; cancel() stops the target method).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return this.name;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        // Not being cancellable throws IllegalStateException here, unlike Mixin, which throws its
        // own CancellationException.
        if (!this.cancellable) {
            throw new IllegalStateException("The callback of " + this.name + " is not cancellable");
        }
        this.cancelled = true;
    }
}
