/* Stand-in for the User Messaging Platform's consent information (see UserMessagingPlatform). */
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {
    }

    /** 0: unknown. The service that would tell otherwise is not reached. */
    public int getConsentStatus() {
        return 0;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    /** The update fails: there is no consent service to ask. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onFailure.onConsentInfoUpdateFailure(new FormError(FormError.ErrorCode.INTERNAL_ERROR, "No consent service"));
    }
}
