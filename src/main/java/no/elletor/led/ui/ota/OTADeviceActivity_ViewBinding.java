/*
 * Connects the activity's layout views to its fields and routes start-button clicks to startOta,
 * covering every binding declared on OTADeviceActivity. Each lookup is required, so a missing view
 * ID fails the bind with the quoted field description.
 */
package no.elletor.led.ui.ota;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class OTADeviceActivity_ViewBinding implements Unbinder {

    public OTADeviceActivity_ViewBinding(final OTADeviceActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.start_download, "field 'mDownloadBtn' and method 'startOta'");
        target.mDownloadBtn = Utils.castView(view, R.id.start_download, "field 'mDownloadBtn'", Button.class);
        // This ButterKnife listener ignores further clicks until the current click has been
        // dispatched, so rapid taps call startOta only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startOta(p0);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'mProgressText'", TextView.class);
        target.mDeviceTextView = Utils.findRequiredViewAsType(source, R.id.ota_device_text, "field 'mDeviceTextView'", TextView.class);
        target.preparingNotificationView = Utils.findRequiredView(source, R.id.preparing_ota_progress, "field 'preparingNotificationView'");
    }

    @Override
    public void unbind() {
    }
}
