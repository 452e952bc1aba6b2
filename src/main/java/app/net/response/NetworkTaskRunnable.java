/*
 * Saves local records after a sector request and always reports back through the manager. With an
 * email other than the signed-in user's, it saves that member's account in the sector; otherwise
 * it saves the household itself and, if it was the current sector, moves the current selection.
 * Any exception is caught and handed to the callback, after a gateway download is requested.
 */
package app.net.response;

import app.model.response.BaseResponse;

import app.control.AppPreferences;
import app.core.AppState;
import app.db.entity.Account;
import app.db.entity.Household;
import no.elletor.core.network.NetworkManager;

public class NetworkTaskRunnable implements Runnable {
    public final NetworkManager.SectorArgs args;
    public final BaseResponse response;

    public NetworkTaskRunnable(NetworkManager.SectorArgs args, final BaseResponse response) {
        this.args = args;
        this.response = response;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            if (args.email != null && !args.email.equals(AppPreferences.instance.getEmail())) {
                String email = args.email;
                String uuid = args.uuid;
                Household sector = Household.householdDao().findByUuid(uuid);
                if (sector != null) {
                    Account sm = Account.accountDao().findBySectorAndEmail(sector.serverId, email);
                    if (sm != null) {
                        sm.save();
                    }
                }
            } else {
                String uuid = args.uuid;
                Household sector = Household.householdDao().findByUuid(uuid);
                // A missing household throws here, inside the try, so it reaches the callback as
                // the error.
                sector.save();
                // reset current sector if needed
                if (uuid.equals(AppPreferences.instance.getCurrentSectorUuid())) {
                    Household newSector = Household.householdDao().getFirstActive();
                    // With no active household left, the current sector becomes null and its
                    // household id -1.
                    AppPreferences.instance.setCurrentSectorUuid(newSector == null ? null : newSector.uuid);
                    AppPreferences.instance.setCurrentSectorHouseholdId(newSector == null ? -1 : newSector.householdId);
                }
            }
        } catch (Exception e) {
            error = e;
        }

        AppState.gatewayNetworkManager.requestDownload();

        // deliver result
        args.manager.deliverResult(args.callback, response, error);
    }
}
