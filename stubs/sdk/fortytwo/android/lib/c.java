/*
 * Stand-in for the 42matters ad library's banner loader (class c, not in the tree and not served).
 * Ads are not rebuilt: it loads, shows and counts no ad, and tells the adapter that none came.
 */
package fortytwo.android.lib;

import android.view.View;

final class c {

    private c() {
    }

    static void a(View bannerView, boolean flag, AdListener listener) {
        listener.onFailedToReceiveAd();
    }
}
