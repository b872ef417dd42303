package util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.draletro.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import data.ListItem;

/**
 * The older version's menu actions and list helpers. Tell a friend and send feedback build the
 * same share text and e-mail as the newer version's menu (unnamed/MenuActionTask).
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Shares the list as text: its name, then one item a line; bought items are ticked when the sharing setting says so. */
    public static void shareList(Activity activity, String listName, ArrayList items) {
        boolean showBought = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.settings_sharing_show_bought_as_bought_key), true);
        StringBuilder text = new StringBuilder(listName).append('\n');
        for (Object o : items) {
            ListItem item = (ListItem) o;
            text.append('\n').append(showBought && item.isBought() ? "\u2713 " : "- ").append(item.getName());
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, listName)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, listName));
    }

    public static void tellFriend(Activity activity) {
        String body = activity.getString(R.string.tell_friend_title) + ":\n\n\n"
                + "https://play.google.com/store/apps/details?id=com.draletro&referrer=utm_source%3DShoppingList%26utm_medium%3DtellFriend"
                + "\n\n\n" + activity.getString(R.string.tell_friend_text) + "\n";
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.tell_friend_title))
                .putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.tell_friend_via)));
    }

    /** Asks for help with translations by e-mail, as feedback does. */
    public static void openTranslationHelp(Activity activity) {
        sendMail(activity, activity.getString(R.string.app_name) + " " + activity.getString(R.string.menu_help_translate), "");
    }

    public static void sendFeedback(Activity activity) {
        String body = "Feedback: \n\n\n\n----------------\nDevice info:\n" + activity.getString(R.string.app_name) + "\n"
                + "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Model: " + Build.MANUFACTURER + " - " + Build.BRAND + " - " + Build.MODEL + "\n"
                + "Locale: " + Locale.getDefault().toLanguageTag();
        sendMail(activity, activity.getString(R.string.app_name) + activity.getString(R.string.feedback_email_title_suffix), body);
    }

    private static void sendMail(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    /** The list created when the first item is added and no list exists: named after the app. */
    public static ContentValues createDefaultListValues(Context context) {
        ContentValues values = new ContentValues();
        values.put("name", context.getString(R.string.app_name));
        return values;
    }

    /** Asking for a rating makes sense only where an app can open the store page it links to. */
    public static boolean shouldAskForRating(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draletro"))
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** Orders items by their position, ascending or descending. */
    public static class PositionComparator implements Comparator {

        private final boolean ascending;

        public PositionComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object a, Object b) {
            int order = Integer.compare(((ListItem) a).getPosition(), ((ListItem) b).getPosition());
            return ascending ? order : -order;
        }
    }
}
