/*
 * ButterKnife view binder for one scan row: it looks up the required name TextView in the row view
 * and assigns it to ScanResultViewHolder.nameText, and unbind does nothing.
 */
package no.elletor.led.ui.ota;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class OTAActivity$ScanResultViewHolder_ViewBinding implements Unbinder {
  public OTAActivity$ScanResultViewHolder_ViewBinding(OTAActivity.ScanResultViewHolder target,
      View source) {
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
  }

  @Override
  public void unbind() {}
}
