/*
 * Wires the gateway detail screen's views into GatewayDetailFragment fields and attaches its click
 * handlers, all inside the constructor, so it must run on an already inflated layout. Each value
 * view and its caption share one action. The location rows open the map picker through the hosting
 * GatewayActivity. The demo-mode rows call the fragment's own handlers. The diagnostics button
 * swaps in DiagnosticsFragment. The google_home_alxea_button first checks the fragment for unsaved
 * changes.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.gateway.detail.GatewayDemoCancelListener;
import app.gateway.detail.GatewayDemoConfirmListener;

public class GatewayDetailFragment_ViewBinding implements Unbinder {
  public GatewayDetailFragment_ViewBinding(final GatewayDetailFragment target,
      View source) {
    // One local is reused for every view that needs both a field and a listener; it is reassigned
    // before each setOnClickListener call, so each listener goes to the view just looked up.
    View view;
    // findRequiredViewAsType throws an exception quoting the given description if the id is
    // missing or the view is not an EditText, so the layout and the field types must stay in step.
    target.gatewayNameText = Utils.findRequiredViewAsType(source, R.id.gateway_name, "field 'gatewayNameText'", EditText.class);
    target.sectorList = Utils.findRequiredViewAsType(source, R.id.sector_list, "field 'sectorList'", RecyclerView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
    target.requestDate = Utils.findRequiredViewAsType(source, R.id.request_date, "field 'requestDate'", TextView.class);
    target.requestTime = Utils.findRequiredViewAsType(source, R.id.request_time, "field 'requestTime'", TextView.class);
    target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
    // The lookup and the cast are split so that one view both fills gatewayLocation and receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.gateway_location,
        "field 'gatewayLocation' and method 'onGatewayLocationClicked'");
    target.gatewayLocation = Utils.castView(view, R.id.gateway_location, "field 'gatewayLocation'", TextView.class);
    // DebouncingOnClickListener drops clicks that arrive before the current one is handled, so a
    // double tap opens the location picker once; the cast assumes the host is a GatewayActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((GatewayActivity) target.getActivity()).showFragment(new GatewayLocationFragment(), false);
      }
    });
    target.sunriseTime = Utils.findRequiredViewAsType(source, R.id.sunrise, "field 'sunriseTime'", TextView.class);
    target.sunsetTime = Utils.findRequiredViewAsType(source, R.id.sunset, "field 'sunsetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.diagnostics_button,
        "field 'diagnosticsButton' and method 'onGatewayDiagnosticsButtonClicked'");
    target.diagnosticsButton = Utils.castView(view, R.id.diagnostics_button, "field 'diagnosticsButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Show the diagnostics screen on top of the gateway details
        FragmentManager fragmentManager = target.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps the details out of fragment_container, and addToBackStack lets Back bring
        // them back; without the back stack entry, Back would leave the details entirely.
        transaction.replace(R.id.fragment_container, new DiagnosticsFragment(), null);
        transaction.addToBackStack(null);
        transaction.commit();
      }
    });
    target.demoModeContainer = Utils.findRequiredViewAsType(source, R.id.demo_mode_container, "field 'demoModeContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.demo_mode,
        "field 'demoMode' and method 'onDemoModeClicked'");
    // demoMode, demoCycle and demoInterval each have a caption view, bound further down, that
    // calls the same fragment method, so tapping the value or its caption behaves the same.
    target.demoMode = Utils.castView(view, R.id.demo_mode, "field 'demoMode'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_mode_cycle,
        "field 'demoCycle' and method 'onDemoModeCycleClicked'");
    target.demoCycle = Utils.castView(view, R.id.demo_mode_cycle, "field 'demoCycle'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeCycleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_mode_interval,
        "field 'demoInterval' and method 'onDemoModeIntervalClicked'");
    target.demoInterval = Utils.castView(view, R.id.demo_mode_interval, "field 'demoInterval'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeIntervalClicked();
      }
    });
    // The caption rows get listeners only, with no field; this one repeats the location action
    // bound above.
    view = Utils.findRequiredView(source, R.id.gateway_location_label, "method 'onGatewayLocationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((GatewayActivity) target.getActivity()).showFragment(new GatewayLocationFragment(), false);
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_mode_label, "method 'onDemoModeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_mode_cycle_label, "method 'onDemoModeCycleClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeCycleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_mode_interval_label, "method 'onDemoModeIntervalClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoModeIntervalClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_home_alxea_button, "method 'onGoogleHomeAlexaButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // When hasUnsavedChanges is true, the user must answer the dialog first; otherwise
        // openGoogleHomeAlexa runs at once.
        if (target.hasUnsavedChanges()) {
          // Ask whether the changed settings should be applied first
          AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
          builder.setMessage(R.string.apply_new_setting);
          // setCancelable(false) blocks closing the dialog with Back or an outside tap, so the
          // user has to pick save or cancel.
          builder.setCancelable(false);
          // Both listeners are given the fragment so they can act on it once the choice is made.
          builder.setPositiveButton(R.string.save, new GatewayDemoConfirmListener(target));
          builder.setNegativeButton(R.string.cancel, new GatewayDemoCancelListener(target));
          builder.show();
        } else {
          target.openGoogleHomeAlexa();
        }
      }
    });
  }

  @Override
  public void unbind() {
  }
}
