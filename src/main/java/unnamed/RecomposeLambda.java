/*
 * Captures the arguments for one ScreenContent.render call, so that the call can be run again
 * later with a Composer supplied by the caller.
 */
package unnamed;

public final class RecomposeLambda extends LambdaBase implements BinaryFunction {
    public final ActionCallback provider;
    public final ThemeSettings options;
    public final LayoutDirection eventHandler;
    public final long startMillis;
    public final long endMillis;
    public final ScreenCallbacks callbacks;
    public final ModifierChain modifier;
    public final int flags;

    public RecomposeLambda(ActionCallback provider, ThemeSettings options,
                           LayoutDirection eventHandler, long startMillis, long endMillis,
                           ScreenCallbacks callbacks, ModifierChain modifier, int flags) {
        // Passes 2 to the base class, which matches the two parameters that invoke takes.
        super(2);
        this.provider = provider;
        this.options = options;
        this.eventHandler = eventHandler;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.callbacks = callbacks;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Number) changedObj).intValue();
        // The low bit is set on the captured flags before they are updated, so render receives an
        // adjusted value rather than the raw stored flags.
        int changed = ChangedFlags.updateChangedFlags(this.flags | 1);
        ScreenContent.render(this.provider, this.options, this.eventHandler,
                this.startMillis, this.endMillis, this.callbacks, this.modifier, composer, changed);
        return UnitValue.INSTANCE;
    }
}
