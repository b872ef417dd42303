/*
 * Preference screen, built from the settings XML, that reports user interaction to Firebase
 * Analytics. onCreate must inflate the preferences and take the shared analytics instance from the
 * Manager application before setupPreferenceListeners runs, because each listener finds its
 * preference by key and logs through that field. Toggle changes, link clicks and privacy-option
 * requests all log a "preference_changed" event carrying the preference key, plus the new value or
 * a required flag where one applies. The privacy-options entry opens the consent form only when
 * the User Messaging Platform reports that it is required.
 */
package com.draletro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ShoppingSettings extends PreferenceActivity {

    /**
     * Assigned in onCreate from the application object; it is null until then.
     */
    private FirebaseAnalytics analytics;

    /**
     * Picks one of two string resources: if the package lookup succeeds, the in-app intent URI is
     * used; any exception, such as the package not being installed, falls back to the web URL.
     */
    private Intent createFacebookLikeIntent() {
        try {
            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.settings_facebook_like_intent)));
        } catch (Exception e) {
            return new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.settings_facebook_like_url)));
        }
    }

    private void setupPreferenceListeners() {
        // Each toggle listener casts the new value to Boolean and logs it as text, e.g. "true";
        // returning true lets the preference store the change.
        this.findPreference(this.getString(R.string.settings_insert_new_items_beginning_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean val = (Boolean)newValue;
                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_insert_new_items_beginning_key));
                    params.putString("value", val.toString());
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                } catch (Throwable t) {

                }
                // Reached even if the cast or the logging above threw, so a failure to log never
                // stops the setting from being saved.
                return true;
            }
        });

        // Same logging pattern as the toggle above, applied to the list counter setting.
        this.findPreference(this.getString(R.string.settings_show_list_counter_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean val = (Boolean)newValue;
                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_show_list_counter_key));
                    params.putString("value", val.toString());
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                } catch (Throwable t) {

                }
                return true;
            }
        });

        this.findPreference(this.getString(R.string.settings_show_manage_lists_always_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean val = (Boolean)newValue;
                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_show_manage_lists_always_key));
                    params.putString("value", val.toString());
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                } catch (Throwable t) {

                }
                return true;
            }
        });

        // Same pattern again; only the preference key written into the event differs.
        this.findPreference(this.getString(R.string.settings_show_suggestions_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean val = (Boolean)newValue;
                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_show_suggestions_key));
                    params.putString("value", val.toString());
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                } catch (Throwable t) {

                }
                return true;
            }
        });

        this.findPreference(this.getString(R.string.settings_sharing_show_bought_as_bought_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Boolean val = (Boolean)newValue;
                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_sharing_show_bought_as_bought_key));
                    params.putString("value", val.toString());
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                } catch (Throwable t) {

                }
                return true;
            }
        });

        // The event is logged only after startActivity succeeds; if no activity can handle the
        // intent, nothing is logged.
        this.findPreference(this.getString(R.string.settings_facebook_like_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = ShoppingSettings.this.createFacebookLikeIntent();

                try {
                    ShoppingSettings.this.startActivity(intent);

                    Bundle params = new Bundle();
                    params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_facebook_like_key));
                    ShoppingSettings.this.analytics.logEvent("preference_changed", params);

                    return true;
                } catch (ActivityNotFoundException e) {
                    // Returning false reports the click as not handled.
                    return false;
                }
            }
        });
        // Logs the click and returns false, so the preference falls back to its default click
        // handling.
        this.findPreference(this.getString(R.string.settings_tos_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Bundle params = new Bundle();
                params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_tos_key));
                ShoppingSettings.this.analytics.logEvent("preference_changed", params);
                return false;
            }
        });
        // Same as the terms entry: log the key and leave the click to default handling.
        this.findPreference(this.getString(R.string.settings_screen_licenses_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                Bundle params = new Bundle();
                params.putString("preference_key", ShoppingSettings.this.getString(R.string.settings_screen_licenses_key));
                ShoppingSettings.this.analytics.logEvent("preference_changed", params);

                return false;
            }
        });
        // The method reference returns showPrivacyOptions' result, which is always false.
        this.findPreference(this.getString(R.string.settings_consent_review_key)).setOnPreferenceClickListener(preference -> this.showPrivacyOptions(preference));
        this.findPreference(this.getString(R.string.settings_consent_review_key)).setEnabled(true);
    }

    /**
     * Called from the form's completion callback; a null error means the form closed without a
     * load failure, so nothing is logged.
     */
    private static void logConsentFormError(FormError error) {
        if (error != null) {
            // Handle the error.
            Log.e("ShoppingSettings", "Error loading privacy options form: " + error.getMessage());
        }
    }

    private boolean showPrivacyOptions(Preference preference) {
        // Asks the consent information whether privacy options must be offered; both branches log
        // the click and differ only in the "required" flag.
        if (UserMessagingPlatform.getConsentInformation(this).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            Bundle params = new Bundle();
            params.putString("preference_key", this.getString(R.string.settings_consent_review_key));
            params.putBoolean("required", true);
            analytics.logEvent("preference_changed", params);

            // The lambda receives any FormError from showing the form and passes it to
            // logConsentFormError.
            UserMessagingPlatform.showPrivacyOptionsForm(
                    ShoppingSettings.this,
                    (FormError error) -> {
                        logConsentFormError(error);
                    });
        } else {
            Bundle params = new Bundle();
            params.putString("preference_key", this.getString(R.string.settings_consent_review_key));
            params.putBoolean("required", false);
            analytics.logEvent("preference_changed", params);
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.settings);
        // The cast requires the application class to be Manager, otherwise a ClassCastException is
        // thrown here; it also gives every settings screen the same analytics instance.
        this.analytics = ((Manager)this.getApplication()).getAnalytics();
        // Must come after addPreferencesFromResource, because findPreference finds entries only
        // after inflation, and after the analytics assignment that the listeners read.
        this.setupPreferenceListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
