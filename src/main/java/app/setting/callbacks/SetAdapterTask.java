/*
 * Runnable that wraps the activity's settingItems array in a list, builds a new SettingAdapter
 * over it and attaches it to the recycler view.
 */
package app.setting.callbacks;

import java.util.Arrays;

import no.elletor.led.ui.setting.SettingActivity;

public class SetAdapterTask implements Runnable {
  public final SettingActivity.SettingsLoader owner;

  public SetAdapterTask(SettingActivity.SettingsLoader owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.adapter = owner.activity.new SettingAdapter(Arrays.asList(owner.activity.settingItems));
    owner.activity.recyclerView.setAdapter(owner.activity.adapter);
  }
}
