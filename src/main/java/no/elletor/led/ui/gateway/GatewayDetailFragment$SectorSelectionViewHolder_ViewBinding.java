/*
 * Looks up the sector name text view and the selection checkbox inside one sector row view and
 * assigns them to the given view holder's fields. The lookup is required, so a row layout missing
 * either id fails here.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GatewayDetailFragment$SectorSelectionViewHolder_ViewBinding implements Unbinder {
  public GatewayDetailFragment$SectorSelectionViewHolder_ViewBinding(GatewayDetailFragment.SectorSelectionViewHolder target,
      View source) {
    target.sectorNameText = Utils.findRequiredViewAsType(source, R.id.sector_name, "field 'sectorNameText'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.gateway_selected_checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
