/*
 * Stand-in for GifImageView (pl.droidsonroids.gif). The served library decodes GIFs with a native
 * library built for Android devices, which cannot load on the JVM host the app runs on here, so
 * this is a plain image view: it shows the first frame of what it is given.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Nothing animates here, unlike the library's view, which plays a GIF set as its source or
 * background.
 */
public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
