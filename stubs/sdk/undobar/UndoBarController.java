/*
 * Stand-in for the undo-bar library the older list screen uses (not in the tree, not served): the
 * message shows in a Snackbar whose Undo action hands the token back to the listener.
 */
package undobar;

import android.app.Activity;
import android.os.Parcelable;

import com.google.android.material.snackbar.Snackbar;

import java.util.WeakHashMap;

public final class UndoBarController {

    public static final UndoBarStyle UNDOSTYLE = new UndoBarStyle();

    private static final WeakHashMap<Activity, Snackbar> shown = new WeakHashMap<>();

    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    public static final class UndoBarStyle {
    }

    private UndoBarController() {
    }

    public static void show(Activity activity, CharSequence message, UndoListener listener, Parcelable token,
            boolean immediate, UndoBarStyle style) {
        Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Undo", v -> listener.onUndo(token));
        shown.put(activity, bar);
        bar.show();
    }

    public static void clear(Activity activity) {
        Snackbar bar = shown.remove(activity);
        if (bar != null) {
            bar.dismiss();
        }
    }
}
