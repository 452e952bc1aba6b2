/*
 * Looks up the current account member and, if there is one, starts the gateway fetch for its uuid.
 * The work runs on the caller's thread.
 */
package app.group.listeners;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Household;

/**
 * Asks the server for the current sector's gateways. The answer arrives as SectorListResponse or
 * ServerException on the event bus and ends up in DataModelManager.gateways.
 */
public class LoadUserGatewaysTask implements Runnable {
    public final DataModelManager manager;

    public LoadUserGatewaysTask(DataModelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Household household = manager.getCurrentAccountMember();
        // With no current member, no fetch starts, so no response event follows from this run.
        if (household != null) {
            AppState.gatewayNetworkManager.fetchUserGateways(household.uuid);
        }
    }
}
