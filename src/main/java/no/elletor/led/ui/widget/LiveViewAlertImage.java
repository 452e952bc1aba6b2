/*
 * Wraps an alert image inside a frame and, on request, shows a tooltip balloon above it with the
 * given text, using the Balloon library. The constructor inflates the layout into this view and
 * binds alertImage through Butter Knife. showAlert builds and shows a new balloon on every call.
 */
package no.elletor.led.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;
import com.skydoves.balloon.Balloon;

import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.BalloonAnimation;

public class LiveViewAlertImage extends FrameLayout {
    @BindView(R.id.live_view_alert_image_imageView)
    public ImageView alertImage;

    public LiveViewAlertImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_live_view_alert_image, this);

        // Binding is skipped in the layout editor preview, so alertImage stays null there.
        if (!isInEditMode()) {
            ButterKnife.bind(this, this);
        }
    }

    public void showAlert(Context context, LifecycleOwner lifecycleOwner, String tag) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.setArrowSize(10);
        builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
        // With ALIGN_ANCHOR, 0.5 points the arrow at the middle of the anchor image rather than
        // the middle of the balloon.
        builder.setArrowPosition(0.5F);
        // Integer.MIN_VALUE for width and height is the library's wrap-content value, so the
        // balloon sizes itself to the text and padding.
        builder.setWidth(Integer.MIN_VALUE);
        builder.setHeight(Integer.MIN_VALUE);
        builder.setTextSize(16.0F);
        builder.setCornerRadius(5.0F);
        builder.setPaddingLeft(4);
        builder.setPaddingRight(4);
        builder.setPaddingTop(8);
        builder.setPaddingBottom(8);
        builder.setMarginLeft(20);
        builder.setMarginRight(20);
        builder.setText(tag);
        builder.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        builder.setTextGravity(17);
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        builder.setBalloonAnimation(BalloonAnimation.FADE);
        // Tying the balloon to the lifecycle owner makes it dismiss itself when that owner is
        // destroyed.
        builder.setLifecycleOwner(lifecycleOwner);
        // Anchored above alertImage, which must already be bound; outside edit mode the
        // constructor has done that.
        builder.build().showAlignTop(alertImage);
    }
}
