/*
 * Background job that processes a sector response into local data. When the response holds any
 * sectors, it makes the first one current in preferences. The original response and any exception
 * are then delivered to the handler's callback.
 */
package app.net.response;

import app.model.response.FullSyncResponse;
import app.model.response.SiteConfigResponse;

import app.control.AppPreferences;
import app.db.entity.Household;
import no.elletor.core.network.NetworkManager;

public class SectorLoadTask implements Runnable {

	public final NetworkManager.SectorHandler owner;
	public final FullSyncResponse item;

	public SectorLoadTask(final NetworkManager.SectorHandler owner, final FullSyncResponse item) {
		this.owner = owner;
		this.item = item;
	}

	@Override public void run() {
		Exception exception = null;
		try {
			// The FullSyncResponse is cast to SiteConfigResponse. A response of another type
			// throws here, and that exception is delivered as the error.
			final SiteConfigResponse result = (SiteConfigResponse) this.item;
			SyncDataHandler.processEntities(result, false);
			// With an empty sector list, the current sector preferences keep their previous
			// values.
			if(result.sectors.size() > 0) {
				final Household household = result.sectors.get(0);
				AppPreferences.instance.setCurrentSectorUuid(household.uuid);
				AppPreferences.instance.setCurrentSectorHouseholdId(household.householdId);
			}
		} catch(final Exception cause) {
			exception = cause;
		}
		this.owner.manager.deliverResult(this.owner.callback, this.item, exception);
	}

}
