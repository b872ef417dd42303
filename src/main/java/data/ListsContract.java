package data;

import android.net.Uri;

/** The lists table of the older version, served by provider.ListProvider. */
public final class ListsContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.draletro.provider.lists/lists");

    private ListsContract() {
    }
}
