/*
 * Asks the owner's NetworkManager to fetch gateways for the current account member's uuid, and
 * does nothing when no member is set.
 */
package app.net.response;

import app.core.DataModelManager;

public class RefreshDeviceTask implements Runnable {
    public final ConnectCallback syncState;

    public RefreshDeviceTask(ConnectCallback syncState) {
        this.syncState = syncState;
    }

    @Override
    public void run() {
        if (DataModelManager.INSTANCE.getCurrentAccountMember() != null) {
            syncState.owner.networkManager.fetchUserGateways(DataModelManager.INSTANCE.getCurrentAccountMember().uuid);
        }
    }
}
