package com.draletro;

import android.app.Activity;

/**
 * The older version's ad-removal purchase. No store product or purchase flow for it is in the
 * tree, so nothing ever marks the ad as removed: isAdRemoved answers false (unpaid) and the ad
 * stays.
 */
public final class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Activity activity, Manager manager) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isAdRemoved() {
        return false;
    }

    /** The purchase that would remove the ad cannot be made here; the ad stays. */
    public void removeAd(Activity activity) {
    }
}
