/*
 * ButterKnife view binder for OTAActivity: it looks up the scan RecyclerView and the firmware
 * version TextView in the content view and assigns them to the activity's fields, and unbind does
 * nothing.
 */
package no.elletor.led.ui.ota;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class OTAActivity_ViewBinding implements Unbinder {
  public OTAActivity_ViewBinding(OTAActivity target, View source) {
    target.mScanListView = Utils.findRequiredViewAsType(source, R.id.scanListView, "field 'mScanListView'", RecyclerView.class);
    target.firmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.firmware_version_text, "field 'firmwareVersionTextView'", TextView.class);
  }

  @Override
  public void unbind() {}
}
