/*
 * Serves a locally inflated layout as an AdMob custom-event banner. requestBannerAd stores the
 * mediation listener and builds the banner view once, by inflating a layout chosen from the server
 * parameter into a LinearLayout sized to the requested AdSize. It then hands the view and this
 * adapter to c.a. The AdListener methods forward each event to the stored listener. destroy clears
 * both fields, so later events are dropped and the next request inflates again.
 */
package fortytwo.android.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import com.draletro.R;

/**
 * Custom event adapter class.
 * 
 */
public class AdmobAdapter implements CustomEventBanner, AdListener {

    private CustomEventBannerListener listener;
    /**
     * Built on the first request and reused by later ones until destroy clears it.
     */
    private View bannerView;

    @Override
    public void destroy() {
        bannerView = null;
        listener = null;
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
            String clientLabel, String parameter, AdSize adSize, MediationAdRequest mediationAdRequest,
            Object nonStandardAdapterClass) {
        this.listener = listener;
        if (bannerView == null) {
            View adsView = LayoutInflater.from(activity).inflate(getLayoutResId(activity, parameter), null);
            LinearLayout layout = new LinearLayout(activity);
            layout.addView(adsView);
            // Fixes the inflated layout to the requested banner size in pixels.
            adsView.setLayoutParams(new LinearLayout.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity)));
            bannerView = layout;
        }
        c.a(bannerView, false, this);
    }

    private static int getLayoutResId(Context context, String parameter) {
        if (!TextUtils.isEmpty(parameter)) {
            try {
                // The parameter is a query string, so a dummy URL lets Uri parse it; for example
                // "layoutResName=my_banner" yields "my_banner".
                String tmpUrl = "http://localhost/?" + parameter;
                Uri uri = Uri.parse(tmpUrl);
                String layoutResName = uri.getQueryParameter("layoutResName");
                if (!TextUtils.isEmpty(layoutResName)) {
                    int id = context.getResources().getIdentifier(layoutResName, "layout", context.getPackageName());
                    if (id <= 0) {
                        // This is an Error rather than an Exception, so the catch below does not
                        // take it and it reaches the caller.
                        throw new NoClassDefFoundError(String.format("res/layout/%s can not be found", layoutResName));
                    } else {
                        return id;
                    }
                }
            } catch (Exception e) {
                Log.e("AdmobAdapter", e.getMessage());
            }
        }
        // Used when the parameter is empty, lacks layoutResName, or parsing throws an Exception.
        return R.layout.ads_42matters_app_banner_black;
    }

    @Override
    public void onReceiveAd() {
        // The listener is null before the first request and after destroy, and events are then
        // ignored.
        if (listener != null) {
            listener.onReceivedAd(bannerView);
        }
    }

    @Override
    public void onFailedToReceiveAd() {
        if (listener != null) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onPresentScreen() {
        if (listener != null) {
            listener.onPresentScreen();
        }
    }

    @Override
    public void onDismissScreen() {
        if (listener != null) {
            listener.onDismissScreen();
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
            listener.onClick();
        }
    }
}
