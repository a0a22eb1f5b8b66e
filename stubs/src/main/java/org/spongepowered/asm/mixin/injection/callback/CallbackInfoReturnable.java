// Stand-in for Mixin's CallbackInfoReturnable (a CallbackInfo carrying the target's return value).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return this.returnValue;
    }

    /** Setting a return value cancels the target method, which then returns this value. */
    public void setReturnValue(R returnValue) {
        super.cancel();
        this.returnValue = returnValue;
    }
}
