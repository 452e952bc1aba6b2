/*
 * Stores the observed list of circadian settings for one profile in the list activity's map, under
 * that profile's server id. A later list for the same id replaces the earlier one, while a null
 * list leaves the current entry in place.
 */
package app.norrelin.runnable;

import java.util.List;

import app.db.entity.CircadianProfile;

import no.elletor.led.ui.norrelin.NorreLinListActivity;
import androidx.lifecycle.Observer;

public class ScheduleEntryObserver implements Observer {

    public final NorreLinListActivity.CircadianSettingsObserver owner;
    public final CircadianProfile value;

    public ScheduleEntryObserver(NorreLinListActivity.CircadianSettingsObserver circadianSettingsObserver, CircadianProfile profile) {
        this.owner = circadianSettingsObserver;
        this.value = profile;
    }

    @Override
    public void onChanged(Object obj) {
        List circadianSettings = (List) obj;
        if (circadianSettings != null) {
            owner.activity.circadianSettingsById.put(value.serverId, circadianSettings);
        }
    }
}
