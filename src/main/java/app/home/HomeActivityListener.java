/*
 * Collects the gateways found by a GatewayScanner into the home activity. When a household is
 * selected, it also asks the gateway network manager to fetch that household's gateways.
 */
package app.home;

import app.control.BridgeInfo;
import app.core.AppState;
import app.db.entity.Household;
import app.gateway.GatewayScanner;
import no.elletor.led.ui.HomeActivity;

public class HomeActivityListener implements GatewayScanner.GatewayListener {
  private final HomeActivity activity;

  public HomeActivityListener(HomeActivity activity) {
    this.activity = activity;
  }

  /**
   * Scan errors are ignored.
   */
  @Override
  public void onError(String message) {
  }

  @Override
  public void onGatewayResolved(BridgeInfo info) {
    // contains depends on BridgeInfo's equals, so a gateway resolved twice is added and queued
    // only once.
    if (!activity.gateways.contains(info)) {
      activity.gateways.add(info);
      activity.pendingGateways.add(info);
    }
    Household household = activity.household;
    if (household != null) {
      // refresh the gateways of the household
      AppState.gatewayNetworkManager.fetchUserGateways(household.uuid);
    }
  }
}
