package data;

import android.net.Uri;

/** The hints (suggestions) table of the older version, served by provider.HintProvider. */
public final class HintContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.draletro.provider.hints/hints");

    private HintContract() {
    }
}
