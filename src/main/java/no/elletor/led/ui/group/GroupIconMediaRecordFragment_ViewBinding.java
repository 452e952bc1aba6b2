package no.elletor.led.ui.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

public class GroupIconMediaRecordFragment_ViewBinding implements Unbinder {
    public GroupIconMediaRecordFragment_ViewBinding(final GroupIconMediaRecordFragment target, View source) {
        target.mTextZoomLevel = d_2.e(
                source, R.id.Text_ZoomLevel, "field 'mTextZoomLevel'", TextView.class);
        View view = d_2.d(source, R.id.Button_Capture, "field 'btnCapture' and method 'onCaptureButtonClicked'");
        target.btnCapture = d_2.b(
                view, R.id.Button_Capture, "field 'btnCapture'", ImageButton.class);
        // Taps go to capturePhoto. The method name in the description string above is only text.
        view.setOnClickListener(new b_2() {
            public void a(View v) {
                target.capturePhoto();
            }
        });
        // The preview container is a plain field with no listener attached.
        target.mContainer = d_2.e(
                source, R.id.Container_CameraPreview, "field 'mContainer'", FrameLayout.class);
    }
}
