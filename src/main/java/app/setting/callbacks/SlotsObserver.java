/*
 * LiveData observer that stores each received scene in the activity's customNames map, keyed by
 * its slot. A null list is ignored, and a later scene with the same slot replaces the earlier one.
 */
package app.setting.callbacks;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Scene;

import no.elletor.led.ui.setting.SettingActivity;

public class SlotsObserver implements Observer {
  public final SettingActivity.SettingsLoader owner;

  public SlotsObserver(SettingActivity.SettingsLoader owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(Object t) {
    List<Scene> slotsList = (List<Scene>) t;
    if (slotsList != null) {
      for (Scene slot : slotsList) {
        owner.activity.customNames.put(slot.slot, slot);
      }
    }
  }
}
