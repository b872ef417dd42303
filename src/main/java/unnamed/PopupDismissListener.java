/*
 * When the popup is dismissed, removes the popup's global-layout listener from the anchor view's
 * tree observer, so the listener stops running for a popup no longer shown.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final AnchoredPopup popup;
    public final PopupLayoutListener layoutListener;

    public PopupDismissListener(AnchoredPopup popupWindow, PopupLayoutListener layoutListener) {
        this.popup = popupWindow;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        AnchoredPopup popupWindow = popup;
        ViewTreeObserver viewTreeObserver = popupWindow.anchorView.getViewTreeObserver();
        // The null check skips removal when no observer is returned.
        if (viewTreeObserver != null) {
           viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }
}
