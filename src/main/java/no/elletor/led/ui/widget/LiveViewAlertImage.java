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

import e.m.a.c_2;

public class LiveViewAlertImage extends FrameLayout {
    @BindView(R.id.live_view_alert_image_imageView)
    public ImageView alertImage;

    public LiveViewAlertImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_live_view_alert_image, this);

        // Binding is skipped in the layout editor, so alertImage stays null there.
        if (!isInEditMode()) {
            ButterKnife.bind(this, this);
        }
    }

    /**
     * Requires alertImage to be bound. The balloon is tied to lifecycleOwner, and tag is handed to
     * the builder unchanged.
     */
    public void show(Context context, LifecycleOwner lifecycleOwner, String tag) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.c(10);
        builder.b(c_2.ALIGN_ANCHOR);
        builder.q = 0.5F;
        builder.n(Integer.MIN_VALUE);
        builder.f(Integer.MIN_VALUE);
        builder.J = 16.0F;
        builder.e(5.0F);
        builder.l(4);
        builder.i(4);
        builder.k(8);
        builder.j(8);
        builder.g(20);
        builder.h(20);
        builder.m(tag);
        builder.G = ContextCompat.getColor(context, R.color.colorBlack);
        builder.M = 17;
        builder.C = ContextCompat.getColor(context, R.color.colorWhite);
        builder.d(e.m.a.l_2.FADE);
        builder.q0 = lifecycleOwner;
        builder.build().r(alertImage);
    }
}
