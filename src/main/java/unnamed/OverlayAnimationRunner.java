/*
 * Runnable that calls b() on the layout and starts a new vertical translation on its w, storing
 * the animator in S with T as listener. The target offset depends on the action given at
 * construction.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimationRunner implements Runnable {
    public final int action;
    public final ActionBarOverlayLayout layout;

    public OverlayAnimationRunner(ActionBarOverlayLayout actionBarOverlayLayout, int i) {
        this.action = i;
        this.layout = actionBarOverlayLayout;
    }

    @Override
    public final void run() {
        int i = this.action;
        ActionBarOverlayLayout actionBarOverlayLayout = this.layout;
        // Action 0 slides the top bar back in; any other slides it up by its height.
        switch (i) {
            case 0:
                actionBarOverlayLayout.b();
                actionBarOverlayLayout.S = actionBarOverlayLayout.w.animate().translationY(0.0F)
                        .setListener(actionBarOverlayLayout.T);
                return;
            default:
                actionBarOverlayLayout.b();
                // The offset is the negative of the current height, so a height of 56 gives -56.
                actionBarOverlayLayout.S = actionBarOverlayLayout.w.animate()
                        .translationY(-actionBarOverlayLayout.w.getHeight())
                        .setListener(actionBarOverlayLayout.T);
                return;
        }
    }
}
