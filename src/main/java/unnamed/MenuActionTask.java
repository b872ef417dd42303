/*
 * Runs one of two menu actions for an activity, chosen by kind at construction: 0 shares an
 * invitation message, and any other value opens an email draft for feedback. Both paths first
 * obtain the shared analytics instance, creating it on first use, then log an event. Both return
 * UnitValue.INSTANCE. The activity supplies strings and context, and the launcher starts the
 * resulting activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.R;

import timber.log.Timber;

import java.util.Locale;
import java.util.Objects;

public final class MenuActionTask implements ActionCallback {
    public final int kind;
    public final BaseActivity activity;
    public final ActivityLauncher launcher;

    public MenuActionTask(BaseActivity baseActivity, ActivityLauncher activityLauncher, int i) {
        this.kind = i;
        this.activity = baseActivity;
        this.launcher = activityLauncher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Context context = this.activity;
                ActivityLauncher callback = this.launcher;
                // Double-checked creation: the second null test inside the lock stops two threads
                // from both creating the instance, and ensureActive runs on the app handle before
                // its context is used.
                if (AnalyticsHolder.analytics == null) {
                    synchronized (AnalyticsHolder.LOCK) {
                        if (AnalyticsHolder.analytics == null) {
                            AppHandle app = AppHandle.getInstance();
                            app.ensureActive();
                            AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                analytics.logEvent("menu_tell_friend", null);
                FileCheck fileCheck = FileCheck.INSTANCE;
                String tellTitle = context.getString(R.string.tell_friend_via);
                String title = context.getString(R.string.tell_friend_title);
                RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                // The share link is read from remote config key tell_a_friend_link, with a
                // built-in store link passed as the default.
                String link = RemoteConfig.getString(
                        "tell_a_friend_link",
                        "https://play.google.com/store/apps/details?id=com.draletro&referrer=utm_source%3DShoppingList%26utm_medium%3DtellFriend"
                );

                // Body layout: title, a colon, three line breaks, the link, three line breaks, the
                // invitation text and a final line break.
                StringBuilder sb = new StringBuilder();

                sb.append(context.getString(R.string.tell_friend_title));
                sb.append(":");
                sb.append("\n\n\n");
                sb.append(link);
                sb.append("\n");
                sb.append("\n");
                sb.append("\n");
                sb.append(context.getString(R.string.tell_friend_text));
                sb.append("\n");

                String body = sb.toString();

                // Both the chooser title and the message title go to FileCheck.share together with
                // the body and the launcher.
                FileCheck.share(fileCheck, context, callback, tellTitle, title, body);
                return UnitValue.INSTANCE;
            }
            default: {
                Context context = this.activity;
                ActivityLauncher callback = this.launcher;
                if (AnalyticsHolder.analytics == null) {
                    synchronized (AnalyticsHolder.LOCK) {
                        if (AnalyticsHolder.analytics == null) {
                            AppHandle app = AppHandle.getInstance();
                            app.ensureActive();
                            AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                analytics.logEvent("menu_send_feedback", null);
                RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                // The single recipient comes from remote config key support_email.
                String[] recipients = {RemoteConfig.getString("support_email", "")};
                String subject = context.getString(R.string.app_name) + ""
                        + context.getString(R.string.feedback_email_title_suffix);
                String appName = context.getString(R.string.app_name).concat("");
                // Device details for the body, in the form Android release (API level), then
                // manufacturer, brand and model, then the default locale as a language tag.
                String osInfo = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
                String modelInfo = "Model: " + Build.MANUFACTURER + " - " + Build.BRAND + " - " + Build.MODEL;
                String localeInfo = "Locale: " + Locale.getDefault().toLanguageTag();
                String body = "Feedback: \n\n\n\n----------------\nDevice info:\n" + appName + "\n" + osInfo + "\n"
                        + modelInfo + "\n" + localeInfo + "";

                // SENDTO with a mailto: URI offers only apps that handle email; recipients,
                // subject and body travel as the standard extras.
                Intent intent = new Intent("android.intent.action.SENDTO", Objects.requireNonNull(Uri.parse("mailto:")));
                intent.putExtra("android.intent.extra.EMAIL", recipients);
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", body);
                Object obj;
                // Any Throwable from starting the activity, such as no app handling the intent, is
                // captured as a FailureResult instead of propagating.
                try {
                    callback.startActivity(intent, null);
                    obj = UnitValue.INSTANCE;
                } catch (Throwable t) {
                    obj = new FailureResult(t);
                }
                // failureOf gives the captured Throwable or null; on failure it is logged and a
                // short toast (duration 0) tells the user.
                Throwable a = Results.failureOf(obj);
                if (a != null) {
                    Timber.e(a);
                    Toast.makeText(context, "No email app found", 0).show();
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
