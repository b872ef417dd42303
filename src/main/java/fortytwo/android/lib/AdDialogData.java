package fortytwo.android.lib;

import android.graphics.Bitmap;

/**
 * @hide
 */
public interface AdDialogData extends AdData
{
    /**
     * @return The advertised app name.
     */
    @Override
    public String getTitle();

    /**
     * @return The ad body.
     */
    public String getDescription();

    /**
     * @return The name of the app that advertises it (it may actually be different then the app that is running this
     *         ad).
     */
    public String getAdvertiser();

    /**
     * @return A bitmap for the advertised app image.
     */
    @Override
    public Bitmap getImage();

    /**
     * @return The advertised app rating
     */
    public float getRating();
}
