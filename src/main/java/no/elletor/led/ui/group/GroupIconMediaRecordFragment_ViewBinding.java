/*
 * Binds the camera fragment's zoom-level label, capture button and preview container from the
 * inflated layout. It also wires a debounced click on the capture button. unbind does nothing.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupIconMediaRecordFragment_ViewBinding implements Unbinder {
    public GroupIconMediaRecordFragment_ViewBinding(final GroupIconMediaRecordFragment target, View source) {
        target.mTextZoomLevel = Utils.findRequiredViewAsType(
                source, R.id.Text_ZoomLevel, "field 'mTextZoomLevel'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.Button_Capture, "field 'btnCapture' and method 'onCaptureButtonClicked'");
        target.btnCapture = Utils.castView(
                view, R.id.Button_Capture, "field 'btnCapture'", ImageButton.class);
        // Taps call the fragment's capturePhoto. The description string passed to the lookup only
        // names this binding in lookup error messages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.capturePhoto();
            }
        });
        target.mContainer = Utils.findRequiredViewAsType(
                source, R.id.Container_CameraPreview, "field 'mContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
