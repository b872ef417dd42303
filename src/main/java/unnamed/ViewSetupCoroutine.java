/*
 * Suspend lambda taking a coroutine scope and a completion. Each invoke copies the lambda through
 * create with the same captured collaborators, stores the scope in the copy and runs the copy's
 * body. The body then starts work in that scope, built from the host holder together with either
 * the repository and scope provider or the controller.
 */
package unnamed;

public final class ViewSetupCoroutine extends SuspendLambdaBase implements SuspendFunction {
    /**
     * Set only by create, to the receiver scope; invokeSuspend casts it back to the scope type.
     */
    public Object scope;
    public final Controller controller;
    public final ScopeProvider scopeProvider;
    public final Repository repository;
    public final HostHolder hostHolder;

    public ViewSetupCoroutine(HostHolder hostHolder, Repository repository, ScopeProvider scopeProvider, Controller controller, pa0 continuation) {
        // Arity 2 matches invoke's two arguments, the receiver and the completion.
        super(2, continuation);
        this.hostHolder = hostHolder;
        this.repository = repository;
        this.scopeProvider = scopeProvider;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        cc0 coroutineScope = (cc0) receiver;
        // A fresh copy is built for each invocation so the receiver lands in that copy's scope
        // field. The body then starts with the unit value as its result.
        return ((ViewSetupCoroutine) create((pa0) completion, coroutineScope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final pa0 create(pa0 continuation, Object value) {
        ScopeProvider provider = this.scopeProvider;
        Controller owner = this.controller;
        ViewSetupCoroutine viewSetupCoroutine = new ViewSetupCoroutine(this.hostHolder, this.repository, provider, owner, continuation);
        viewSetupCoroutine.scope = value;
        return viewSetupCoroutine;
    }

    // Starts two child jobs in the captured scope and returns the second one.
    @Override
    public final Object invokeSuspend(Object result) {
        ArgumentChecks.checkResult(result);
        cc0 coroutineScope = (cc0) this.scope;
        CoroutineLauncher.launch(coroutineScope, null, new SuspendBlock(this.hostHolder, this.repository, this.scopeProvider, null, 5), 3);
        return CoroutineLauncher.launch(coroutineScope, null, new SuspendAction(this.hostHolder, this.controller, null, 7), 3);
    }
}
