/*
 * A FrameLayout whose media-content and scale-type setters take their arguments and ignore them,
 * so calling them changes nothing.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class NativeAdFrameLayout extends FrameLayout {

    public NativeAdFrameLayout(Context context) {
        super(context);
    }

    public void setMediaContent(NativeMediaContent mediaContent) {
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
