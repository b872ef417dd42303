/*
 * Produces, for a fixed numeric kind, either a value or a side effect that needs an Android
 * Context. Kinds 0 and 1 resolve data-store files under the context, and kind 2 builds a
 * configuration from it. Kinds 3 and 4 open a remotely configured terms or privacy-policy link,
 * and every other kind reopens the consent form. Value-producing kinds return the object itself,
 * and action kinds return the shared UnitValue.INSTANCE.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * The kind fixed at construction selects which branch create() runs, so a single instance always
 * yields the same kind of result.
 */
public final class ContextSupplier implements ActionCallback {
    public final int kind;
    public final Context context;

    public ContextSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object create() {
        int kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        Context context = this.context;
        switch (kind) {
            case 0: {
                File file = ContextFiles.resolveFile(context, "firebaseSessions/sessionConfigsDataStore.data");
                // FileCheck.checkNotNull is called on each resolved file before it is returned.
                FileCheck.checkNotNull(file);
                return file;
            }
            case 1: {
                File file = ContextFiles.resolveFile(context, "firebaseSessions/sessionDataStore.data");
                FileCheck.checkNotNull(file);
                return file;
            }
            case 2: {
                return ContextConfig.fromContext(context);
            }
            case 3: {
                RemoteConfig config = RemoteConfig.INSTANCE;
                // The link is read from remote config under the given key, and the hard-coded
                // address is used when no value is configured.
                DebugFlags.openUrl(context, RemoteConfig.getString("tos_url", "https://www.vendor.example/tos"));
                return unit;
            }
            case 4: {
                RemoteConfig config = RemoteConfig.INSTANCE;
                DebugFlags.openUrl(context, RemoteConfig.getString("privacy_policy_url", "https://vendor.example/privacy"));
                return unit;
            }
            default: {
                ConsentStateHolder helper = ConsentReviewHelper.state;
                // Calling getClass on a null context throws at once, so a null context fails here
                // instead of inside the cast or the consent lookup.
                context.getClass();
                // Any kind other than 0 to 4 lands here, so the context must be an Activity or
                // this cast throws ClassCastException.
                Activity activity = (Activity) context;
                ConsentForm consentForm = (ConsentForm) ((ConsentInfoHolder) ConsentManagerProvider.from(activity).infoHolder).get();
                // The form is launched only if its loader still holds a reference to it; otherwise
                // the branch just logs and returns.
                if (consentForm.loader.formRef.get() != null) {
                    try {
                        ConsentFormLauncher.launch(activity, new ConsentFormCallback(activity, consentForm, 0));
                    } catch (OutOfMemoryError e) {
                        // An OutOfMemoryError during launch is passed to handleLaunchError with
                        // the application context rather than the activity.
                        Context applicationContext = activity.getApplicationContext();
                        applicationContext.getClass();
                        ConsentReviewHelper.handleLaunchError(applicationContext, e, consentForm);
                    }
                } else {
                    Logger.INSTANCE.log("Consent form not available for review");
                }
                return unit;
            }
        }
    }
}
