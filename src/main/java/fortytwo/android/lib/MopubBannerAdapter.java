/*
 * Serves a locally inflated layout as a MoPub custom-event banner. loadBanner stores the listener,
 * inflates the view once from a layout named in the server extras, and passes the view and this
 * adapter to c.a. The AdListener methods relay each event to the matching MoPub callback, and
 * onInvalidate clears both fields so later events are dropped.
 */
package fortytwo.android.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;

import com.draletro.R;

import java.util.Map;

/**
 * Custom banner adapter class for mopub custom event.
 *
 */
public class MopubBannerAdapter extends CustomEventBanner implements AdListener {

    private CustomEventBannerListener listener;
    private View bannerView;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener listener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.listener = listener;
        if (bannerView == null) {
            // Unlike the AdMob adapter, the view is used as inflated, with no wrapper or explicit
            // size.
            bannerView = LayoutInflater.from(context).inflate(getLayoutResId(context, serverExtras), null);
        }
        c.a(bannerView, false, this);
    }

    @Override
    protected void onInvalidate() {
        bannerView = null;
        listener = null;
    }

    private static int getLayoutResId(Context context, Map<String, String> serverExtras) {
        // A null or empty map goes straight to the default layout.
        if (serverExtras != null && !serverExtras.isEmpty()) {
            try {
                String layoutResName = serverExtras.get("layoutResName");
                if (!TextUtils.isEmpty(layoutResName)) {
                    int id = context.getResources().getIdentifier(layoutResName, "layout", context.getPackageName());
                    if (id <= 0) {
                        // NoClassDefFoundError is not an Exception, so it escapes the catch and
                        // propagates out of loadBanner.
                        throw new NoClassDefFoundError(String.format("res/layout/%s can not be found", layoutResName));
                    } else {
                        return id;
                    }
                }
            } catch (Exception e) {
                Log.e("AdmobAdapter", e.getMessage());
            }
        }
        // Fallback when no layoutResName is given or its lookup throws an Exception.
        return R.layout.ads_42matters_app_banner_black;
    }

    @Override
    public void onReceiveAd() {
        if (listener != null) {
            listener.onBannerLoaded(bannerView);
        }
    }

    @Override
    public void onFailedToReceiveAd() {
        if (listener != null) {
            // No error code is passed; the listener receives null.
            listener.onBannerFailed(null);
        }
    }

    @Override
    public void onPresentScreen() {
        if (listener != null) {
            listener.onBannerExpanded();
        }
    }

    @Override
    public void onDismissScreen() {
        if (listener != null) {
            listener.onBannerCollapsed();
        }
    }

    @Override
    public void onLeaveApplication() {
        if (listener != null) {
            listener.onLeaveApplication();
        }
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onBannerClicked();
        }
    }
}
