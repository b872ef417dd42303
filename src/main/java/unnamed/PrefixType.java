/*
 * Value holder identified by a numeric kind and a string. The static constants store the names
 * TINK, CRUNCHY, LEGACY and NO_PREFIX in that string, tagged with kinds 0 to 2. The int-only
 * constructor instead reads the string from RemoteConfigStore.urlSetting, for every kind except 4.
 * The same string field is used as a URL base by buildUrl, sent through a binder call by accept,
 * handed to a consumer by applyTo, and returned by toString for kinds 0 to 2.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PrefixType implements ConsumerTask, UrlSource {
    public static final PrefixType TINK_0;
    public static final PrefixType CRUNCHY_0;
    public static final PrefixType NO_PREFIX_0;
    public static final PrefixType TINK_1;
    public static final PrefixType CRUNCHY_1;
    public static final PrefixType NO_PREFIX_1;
    public static final PrefixType TINK_2;
    public static final PrefixType CRUNCHY_2;
    public static final PrefixType LEGACY_2;
    public static final PrefixType NO_PREFIX_2;
    public final int kind;
    /**
     * Holds the constant's name for the static instances and a configured URL for the int-only
     * constructor; it stays null for kind 4.
     */
    public String baseUrl;

    static {
        PrefixType p;
        p = new PrefixType("TINK", 0);
        TINK_0 = p;

        p = new PrefixType("CRUNCHY", 0);
        CRUNCHY_0 = p;

        p = new PrefixType("NO_PREFIX", 0);
        NO_PREFIX_0 = p;

        p = new PrefixType("TINK", 1);
        TINK_1 = p;

        p = new PrefixType("CRUNCHY", 1);
        CRUNCHY_1 = p;

        p = new PrefixType("NO_PREFIX", 1);
        NO_PREFIX_1 = p;

        p = new PrefixType("TINK", 2);
        TINK_2 = p;

        p = new PrefixType("CRUNCHY", 2);
        CRUNCHY_2 = p;

        PrefixType l;
        l = new PrefixType("LEGACY", 2);
        LEGACY_2 = l;

        PrefixType np;
        np = new PrefixType("NO_PREFIX", 2);
        NO_PREFIX_2 = np;
    }

    public PrefixType(String baseUrl, int kind) {
        this.kind = kind;
        this.baseUrl = baseUrl;
    }

    public PrefixType(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                break;
            default:
                // Every kind except 4 loads the base URL from the remote setting at construction
                // time, so later changes to that setting are not picked up.
                this.baseUrl = (String) RemoteConfigStore.urlSetting.get();
        }
    }

    /**
     * Each map entry is appended as a query parameter, in the map's iteration order; keys and
     * values must be Strings, or the casts throw.
     */
    public String buildUrl(Map params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        Set entries = params.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            builder.appendQueryParameter((String) e.getKey(), (String) e.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public void accept(Object session, Object completionSource) {
        TaskCompletionSource gd = (TaskCompletionSource) completionSource;
        TaskHolder holder = (ContentSession) session;
        int code = ContentServiceClient.apiCode;
        CallbackStub callbackStub = new CallbackStub(gd);
        BinderProxy proxy = (SessionServiceProxy) holder.getService();
        String url = baseUrl;
        String empty = "";
        // The parcel carries, in order, the callback binder that completes the given
        // TaskCompletionSource, the base URL, an empty string and a null string, and is then sent
        // with transaction code 11.
        Parcel parcel = proxy.obtainData();
        ParcelUtils.writeBinder(parcel, callbackStub);
        parcel.writeString(url);
        parcel.writeString(empty);
        parcel.writeString(null);
        proxy.transact(parcel, 11);
    }

    @Override
    public void applyTo(Object consumer) {
        ((ResultConsumer) consumer).onResult(baseUrl);
    }

    @Override
    public String toString() {
        // Kinds 0 to 2, which include every static constant, print their stored string; any other
        // kind falls back to Object.toString.
        switch (kind) {
            case 0:
            case 1:
            case 2:
                return baseUrl;
        }
        return super.toString();
    }
}
