/*
 * Assigns the image view found under the source view to the widget's alertImage field. It fails
 * with the field name if the id is missing or the view is not an ImageView.
 */
package no.elletor.led.ui.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LiveViewAlertImage_ViewBinding implements Unbinder {

    public LiveViewAlertImage_ViewBinding(LiveViewAlertImage view, View source) {
        view.alertImage = Utils.findRequiredViewAsType(source, R.id.live_view_alert_image_imageView, "field 'alertImage'", ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
