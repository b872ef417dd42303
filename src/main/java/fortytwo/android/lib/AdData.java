package fortytwo.android.lib;

import android.graphics.Bitmap;
import android.view.View;

/**
 * @hide
 */
public interface AdData extends View.OnClickListener
{

    /**
     * @return A bitmap for the ad image.
     */
    public Bitmap getImage();

    /**
     * @return A bitmap for the ad icon.
     */
    public Bitmap getIcon();

    /**
     * @return The ad title.
     */
    public String getTitle();

    /**
     * @return The ad body.
     */
    public String getText();

    /**
     * @return True if corresponding URL is a google-play link.
     */
    public boolean isGooglePlayDestination();

    /**
     * @return A bitmap for the advertiser icon.
     */
    public Bitmap getAdvertiserIcon();

    /**
     * @return The AdListener instance.
     */
    public AdListener getListener();
}
