/*
 * Attaches composable content to a container view and reuses an existing root view and composition
 * when they are present. On the first call only, it launches a coroutine on the main dispatcher
 * with a signal channel. It then adds a global snapshot write observer built on that channel and
 * advances the snapshot. Next it finds or creates the root view as the container's first child,
 * and finds or creates the composition kept in the root's tag. Finally it sets the content and
 * installs a frame scheduler built from the context's parent.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.draletro.R;

public abstract class ComposeViewInstaller {
    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used here for both width and height.
     */
    public static final ViewGroup.LayoutParams WRAP_CONTENT_PARAMS = new ViewGroup.LayoutParams(-2, -2);

    public static final HostedComposition setContent(ComposeContainer container, ViewContext composeRoot, ComposableContent contentContainer) {
        // The first call installs the global snapshot write observer.
        boolean firstCall = GlobalSnapshotGuard.started.compareAndSet(false, true);
        // Only the caller whose compareAndSet flips false to true enters, even when several
        // threads call at once.
        if (firstCall) {
            SignalChannel channel = ChannelFactory.create(1, 6, null);
            CoroutineLauncher.launch(ScopeFactory.create((ContextElement) DispatcherHolder.MAIN.getValue()), null, new SuspendBlock(channel, null, 16), 3);
            IndexedCallback observer = new IndexedCallback(16, channel);
            // The observer list is replaced, under the snapshot lock, by the result of appending
            // the new observer.
            synchronized (SnapshotState.lock) {
                SnapshotState.globalWriteObservers = ListUtils.plus(SnapshotState.globalWriteObservers, observer);
            }
            SnapshotState.advance();
        }

        ComposeRootView root;
        // The child at index 0 is reused only if it is a ComposeRootView. With no children the
        // container is cleared and a new root is added.
        if (container.getChildCount() > 0) {
            View childAt = container.getChildAt(0);
            if (childAt instanceof ComposeRootView) {
                root = (ComposeRootView) childAt;
            } else {
                root = null;
            }
            if (root != null) {
                root.setComposeViewContext(composeRoot);
            }
        } else {
            container.removeAllViews();
            root = null;
        }
        if (root == null) {
            root = new ComposeRootView(container.getContext(), composeRoot);
            container.addView(root.getView(), WRAP_CONTENT_PARAMS);
        }
        root.setComposeViewContext(composeRoot);
        // When the container already has a compose view context, the new context is acquired. The
        // root is then flagged so it records that this increment happened during init.
        if (container.getComposeViewContext$ui() != null) {
            composeRoot.acquire();
            root.setComposeViewContextIncrementedDuringInit$ui(true);
        }
        Object tag = root.getTag(R.id.wrapped_composition_tag);

        HostedComposition composition;
        // The composition is cached in the root view's tag. Repeated calls on the same root
        // therefore reuse one composition and only swap its content.
        if (tag instanceof HostedComposition) {
            composition = (HostedComposition) tag;
        } else {
            composition = null;
        }
        if (composition == null) {
            NodeApplier adapter = new NodeApplier(root.getRoot());
            ParentContext frameClock = composeRoot.parent;
            CompositionHandle impl = new CompositionHandle(frameClock, adapter);
            composition = new HostedComposition(root, impl);
            root.setTag(R.id.wrapped_composition_tag, composition);
        }
        composition.setContent(contentContainer);
        ParentContext frameClock2 = composeRoot.parent;
        // A new frame scheduler is installed on every call, even when the root and composition are
        // reused.
        root.setFrameEndScheduler$ui(new FrameScheduler(frameClock2));
        return composition;
    }
}
