/*
 * Keeps the user socket manager's room in step with the selected household. The first household
 * seen is stored as the current sector preference. While the socket is connected, it enters the
 * new household's room, leaves the current room, or logs in, depending on the login state. Every
 * call ends by storing the new household on the manager.
 */
package app.gateway;

import androidx.lifecycle.Observer;

import app.control.AppPreferences;
import app.db.entity.Household;

// Observes changes of the current sector (household)
public class SectorChangeObserver implements Observer {

	public SectorChangeObserver(UserSocketIOManager mgr) {

		manager = mgr;
	}

	@Override
	public void onChanged(Object newSectorObj) {
		Household newSector = (Household)newSectorObj;
		int currentSectorId = AppPreferences.instance.getCurrentSectorHouseholdId();
		if (currentSectorId == -1 && newSector != null) {
			// set current sector if not already set
			AppPreferences.instance.setCurrentSectorHouseholdId(newSector.householdId);
		}

		String.format("sector changed: currentSector:%s newSector:%s connected:%s loginState: %s",
				manager.household == null ? "null" : manager.household.uuid,
				newSector == null ? "null" : newSector.uuid,
				manager.connected ? "Y" : "N",
				manager.loginState.toString()
		);



		if (manager.connected) {
			switch (manager.loginState) {
				case LoggedIn: {
					if (newSector != null) {
						if (manager.household == null || !manager.household.uuid.equalsIgnoreCase(newSector.uuid)) {
							// enter the new sector's room
							manager.household = newSector;
							manager.onLoginResult(true);
						}
					}
					else {
						// sector changed to null
						manager.leaveRoom();
					}
					break;
				}
				case LoggedOut: {
					manager.login();
					break;
				}

			}
		}


		manager.household = newSector;
	}

	public final UserSocketIOManager manager;
}
