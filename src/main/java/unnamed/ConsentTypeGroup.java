/*
 * Groups Firebase Analytics consent types: STORAGE holds ad and analytics storage, while DMA holds
 * ad user data only.
 */
package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

public enum ConsentTypeGroup {

    STORAGE(ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE),

    DMA(ConsentType.AD_USER_DATA);

    /**
     * The {@link ConsentType}s in the group.
     */
    public final ConsentType[] types;

    private ConsentTypeGroup(ConsentType... types) {
        this.types = types;
    }
}
