/*
 * Keeps the image view square: it measures normally, then forces the measured height to equal the
 * measured width, whatever height the parent offered.
 */
package no.elletor.led.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int currentWidth = getMeasuredWidth();
        setMeasuredDimension(currentWidth, currentWidth);

    }
}
