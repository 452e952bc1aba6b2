/*
 * Lets the user view and edit the device manager's connection tuning values in a settings list.
 * onCreate copies the live DeviceManager values into a DebugSettings holder and builds the list.
 * Each edit in onItemChanged updates that holder and relabels the preset row, while choosing a
 * preset overwrites all seven values and rebuilds the list. Leaving by back or the up arrow writes
 * every value to DeviceManager and AppPreferences, stops the service and closes the screen.
 */
package no.elletor.led.ui.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import app.core.DeviceManager;
import app.control.AppPreferences;
import app.home.VersionCheckActivity;

import com.sgas.leddimapp.R;

import java.util.ArrayList;

import app.mesh.util.MeshStringUtils;

import widget.settings.list.SettingsView;
import widget.settings.list.item.ChoiceItem;
import widget.settings.list.item.HeaderItem;
import widget.settings.list.item.NumberItem;
import widget.settings.list.item.SettingItem;
import widget.settings.list.item.ToggleItem;
import widget.settings.list.listener.ItemChangeListener;

public class DebuggingSettingActivity
  extends VersionCheckActivity implements ItemChangeListener {

  public RecyclerView recyclerView;
  public SettingsView adapter;

  /**
   * These references let onItemChanged tell which row changed by identity; populateItems replaces
   * them each time it rebuilds the list.
   */
  public ChoiceItem presetItem;
  public NumberItem primaryScanDurationItem;
  public NumberItem primaryStartConnectItem;
  public ChoiceItem stopScanItem;
  public ToggleItem useScanFilterItem;
  public ToggleItem enhanceScanItem;
  public ToggleItem systemExitOnPauseItem;
  public ToggleItem killServiceItem;

  /**
   * Working copy of the seven values. It starts at the "2.4.48" preset, but onCreate overwrites it
   * with the DeviceManager values before the list is shown.
   */
  public DebugSettings settings = new DebugSettings();

  /**
   * Holds one set of the seven connection values and knows the named presets; as a non-static
   * inner class, each instance belongs to an activity instance.
   */
  public class DebugSettings {
    public int primaryBridgeScanDuration;
    public int primaryBridgeStartConnectDuration;
    public boolean stopScanAfterConnected;
    public boolean useScanFilter;
    public boolean enhanceScanSettings;
    public boolean systemExitOnPause;
    public boolean killServiceOnDisconnect;

    public DebugSettings() {
      applyPreset("2.4.48");
    }

    // Name of the preset whose values match the current ones, or "Custom"
    public String presetName() {
      // Only names in this array can be reported; a name that applyPreset handles but that is
      // missing here would show as "Custom".
      String[] versions = new String[] {
        "2.4.43", "2.4.45", "2.4.46", "2.4.47", "2.4.48"
      };
      for (String v : versions) {
        // A fresh holder per candidate gives that preset's exact values, and the first preset
        // whose seven values all match wins. Below Android O, "2.4.48" produces the same values as
        // "2.4.47", so the name reported is "2.4.47".
        DebugSettings settings = new DebugSettings(v);
        if (primaryBridgeScanDuration == settings.primaryBridgeScanDuration
          && primaryBridgeStartConnectDuration == settings.primaryBridgeStartConnectDuration
          && stopScanAfterConnected == settings.stopScanAfterConnected
          && useScanFilter == settings.useScanFilter
          && enhanceScanSettings == settings.enhanceScanSettings
          && killServiceOnDisconnect == settings.killServiceOnDisconnect
          && systemExitOnPause == settings.systemExitOnPause) {
          return v;
        }
      }

      return "Custom";
    }

    /**
     * Resets every field to the shared base (scan 30000, start connect 5000, filter on, all other
     * flags off) and then applies the named preset's differences. Any unlisted name, and "2.4.45",
     * keeps the base values.
     */
    public void applyPreset(String version) {
      primaryBridgeScanDuration = 30000;
      stopScanAfterConnected = false;
      useScanFilter = true;
      enhanceScanSettings = false;
      killServiceOnDisconnect = false;
      systemExitOnPause = false;

      switch (version) {
        case "2.4.43":
          // Trace for "2.4.43": scan 30000, start connect 10000, filter on, every other flag off.
          primaryBridgeStartConnectDuration = 10000;
          break;
        default:
          primaryBridgeStartConnectDuration = 5000;
          break;
      }

      switch (version) {
        case "2.4.47":
          enhanceScanSettings = true;
          break;
        case "2.4.48":
          enhanceScanSettings = true;
          // In this preset, stop-after-connect is on only when the device runs API 26 (Android O)
          // or later, so the preset's values depend on the device.
          stopScanAfterConnected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
          break;
        case "2.4.46":
          stopScanAfterConnected = true;
          break;
      }
    }

    public DebugSettings(String version) {
      applyPreset(version);
    }
  }

  @Override
  public void onItemChanged(SettingItem item) {
    String value = item.getValue();
    Toast.makeText(this, value, Toast.LENGTH_SHORT).show();

    if (item == presetItem) {
      // A preset replaces all seven values, so the whole list is rebuilt to show them. The early
      // return skips the relabel below, because populateItems already sets the preset row from
      // presetName.
      settings.applyPreset(value);
      populateItems();
      return;
    } else if (item == primaryScanDurationItem) {
      try {
        // Any text that is not a whole number, such as "" or "5.5", stores 0 instead.
        settings.primaryBridgeScanDuration = Integer.parseInt(primaryScanDurationItem.getValue());
      } catch (NumberFormatException e) {
        settings.primaryBridgeScanDuration = 0;
      }
    } else if (item == primaryStartConnectItem) {
      try {
        settings.primaryBridgeStartConnectDuration = Integer.parseInt(primaryStartConnectItem.getValue());
      } catch (NumberFormatException e) {
        settings.primaryBridgeStartConnectDuration = 0;
      }
    } else if (item == stopScanItem) {
      // The value must equal the second choice label exactly; any other text, including the first
      // label, turns the flag off.
      settings.stopScanAfterConnected = stopScanItem.getValue().equals("... after device connected");
    } else if (item == useScanFilterItem) {
      // isYes ignores case, so "yes" and "YES" count as on, and anything else counts as off.
      settings.useScanFilter = isYes(useScanFilterItem.getValue());
    } else if (item == enhanceScanItem) {
      settings.enhanceScanSettings = isYes(enhanceScanItem.getValue());
    } else if (item == killServiceItem) {
      settings.killServiceOnDisconnect = isYes(killServiceItem.getValue());
    } else if (item == systemExitOnPauseItem) {
      settings.systemExitOnPause = isYes(systemExitOnPauseItem.getValue());
    }

    // After a single-field edit, the preset row names the matching preset or shows "Custom". For
    // example, changing start connect from 5000 to 6000 matches no preset and gives "Custom". Only
    // the item's value field is set here.
    presetItem.value = settings.presetName();
  }

  public final boolean isYes(String value) {
    return value.equalsIgnoreCase("Yes");
  }

  /**
   * Rebuilds the list from scratch. It clears the RecyclerView's child views, creates a new
   * SettingsView adapter with this activity as the change listener, creates fresh items, fills
   * them from settings, and hands them over in the order they are added.
   */
  public final void populateItems() {
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.removeAllViews();
    adapter = new SettingsView(this, recyclerView, this);

    HeaderItem connectionHeader = new HeaderItem();
    connectionHeader.type = 0;
    connectionHeader.title = "Connection";

    ArrayList<String> presetList = new ArrayList<>();
    presetList.add("2.4.43");
    presetList.add("2.4.45");
    presetList.add("2.4.46");
    presetList.add("2.4.47");
    presetList.add("2.4.48");
    // These labels must match the names applyPreset and presetName use; the second dialogTitle
    // assignment replaces "Pick one".
    ChoiceItem presetItem = new ChoiceItem();
    presetItem.type = 9;
    presetItem.dialogTitle = "Pick one";
    presetItem.title = "Preset";
    presetItem.choices = presetList;
    presetItem.dialogTitle = "Preset";
    this.presetItem = presetItem;

    NumberItem primaryScanDurationItem = new NumberItem();
    primaryScanDurationItem.type = 3;
    primaryScanDurationItem.title = "Primary bridge scan duration";
    this.primaryScanDurationItem = primaryScanDurationItem;

    NumberItem primaryStartConnectItem = new NumberItem();
    primaryStartConnectItem.type = 3;
    primaryStartConnectItem.title = "Primary bridge start connect duration";
    this.primaryStartConnectItem = primaryStartConnectItem;

    // These two labels are the only values this row offers, and onItemChanged and the fill step
    // below both compare against the second one by exact text.
    ArrayList<String> stopScanList = new ArrayList<>();
    stopScanList.add("... before connecting to device");
    stopScanList.add("... after device connected");
    ChoiceItem stopScanItem = new ChoiceItem();
    stopScanItem.type = 9;
    stopScanItem.dialogTitle = "Pick one";
    stopScanItem.title = "Stop scan";
    stopScanItem.choices = stopScanList;
    stopScanItem.dialogTitle = "Stop scan ...";
    this.stopScanItem = stopScanItem;

    // The toggles use "Yes" and "No" as their on and off values, the same strings that isYes and
    // toYesNo work with.
    ToggleItem useScanFilterItem = ToggleItem.create();
    useScanFilterItem.title = "Use scan filter for service FEF1";
    useScanFilterItem.onValue = "Yes";
    useScanFilterItem.offValue = "No";
    this.useScanFilterItem = useScanFilterItem;

    ToggleItem enhanceScanItem = ToggleItem.create();
    enhanceScanItem.title = "Enhance scan settings";
    enhanceScanItem.onValue = "Yes";
    enhanceScanItem.offValue = "No";
    this.enhanceScanItem = enhanceScanItem;

    ToggleItem killServiceItem = ToggleItem.create();
    killServiceItem.title = "Kill service on disconnect";
    killServiceItem.onValue = "Yes";
    killServiceItem.offValue = "No";
    this.killServiceItem = killServiceItem;

    ToggleItem systemExitOnPauseItem = ToggleItem.create();
    systemExitOnPauseItem.title = "Exit app on pause";
    systemExitOnPauseItem.onValue = "Yes";
    systemExitOnPauseItem.offValue = "No";
    this.systemExitOnPauseItem = systemExitOnPauseItem;


    // Fill with initial values
    presetItem.value = settings.presetName();
    primaryScanDurationItem.value = Integer.toString(settings.primaryBridgeScanDuration);
    primaryStartConnectItem.value = Integer.toString(settings.primaryBridgeStartConnectDuration);
    // The flag maps back to the exact label that onItemChanged tests for, so the value survives a
    // round trip through the list.
    stopScanItem.value = settings.stopScanAfterConnected ? "... after device connected" : "... before connecting to device";
    useScanFilterItem.value = toYesNo(settings.useScanFilter);
    enhanceScanItem.value = toYesNo(settings.enhanceScanSettings);
    killServiceItem.value = toYesNo(settings.killServiceOnDisconnect);
    systemExitOnPauseItem.value = toYesNo(settings.systemExitOnPause);


    ArrayList<SettingItem> items = new ArrayList<>();
    items.add(connectionHeader);
    items.add(presetItem);
    items.add(primaryScanDurationItem);
    items.add(primaryStartConnectItem);
    items.add(stopScanItem);
    items.add(useScanFilterItem);
    items.add(enhanceScanItem);
    items.add(killServiceItem);
    items.add(systemExitOnPauseItem);

    adapter.settingsAdapter.items = items;
    adapter.settingsAdapter.notifyDataSetChanged();
  }

  public final String toYesNo(boolean value) {
    return value ? "Yes" : "No";
  }

  @Override
  public void onBackPressed() {
    // Each value goes both to the live DeviceManager field and to AppPreferences under its own
    // key, with one editor and apply per value; the two durations are stored as ints.
    DeviceManager controller = AppState.deviceManager;
    controller.primaryScanDuration = settings.primaryBridgeScanDuration;
    AppPreferences.instance.prefs.edit().putInt("primaryBridgeScanDuration", settings.primaryBridgeScanDuration).apply();
    controller.connectDuration = settings.primaryBridgeStartConnectDuration;
    AppPreferences.instance.prefs.edit().putInt("primaryBridgeStartConnectDuration", settings.primaryBridgeStartConnectDuration).apply();
    controller.stopScanAfterConnected = settings.stopScanAfterConnected;
    MeshStringUtils.saveBooleanPreference(settings.stopScanAfterConnected, AppPreferences.instance.prefs.edit(), "stopScanAfterConnected");
    controller.useScanFilter = settings.useScanFilter;
    MeshStringUtils.saveBooleanPreference(settings.useScanFilter, AppPreferences.instance.prefs.edit(), "useScanFilter");
    controller.enhanceScanSettings = settings.enhanceScanSettings;
    MeshStringUtils.saveBooleanPreference(settings.enhanceScanSettings, AppPreferences.instance.prefs.edit(), "enhanceScanSettings");
    controller.killServiceOnDisconnect = settings.killServiceOnDisconnect;
    MeshStringUtils.saveBooleanPreference(settings.killServiceOnDisconnect, AppPreferences.instance.prefs.edit(), "killServiceOnDisconnect");
    controller.systemExitOnPause = settings.systemExitOnPause;
    AppPreferences.instance.prefs.edit().putBoolean("systemExitOnPause", settings.systemExitOnPause).apply();

    // The service is stopped on every exit from this screen, even when no value was changed.
    controller.killService();

    // Hands the back action to the dispatcher, so normal back handling closes the screen after the
    // values are saved.
    getOnBackPressedDispatcher().onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debugging_setting);

    // The action bar shows an up arrow instead of the app icon, and its presses reach
    // onOptionsItemSelected as android.R.id.home.
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }

    // Loads the live values over the constructor's preset, so the list opens with what the device
    // manager is currently using.
    DeviceManager controller = AppState.deviceManager;
    settings.primaryBridgeScanDuration = controller.primaryScanDuration;
    settings.primaryBridgeStartConnectDuration = controller.connectDuration;
    settings.stopScanAfterConnected = controller.stopScanAfterConnected;
    settings.useScanFilter = controller.useScanFilter;
    settings.enhanceScanSettings = controller.enhanceScanSettings;
    settings.killServiceOnDisconnect = controller.killServiceOnDisconnect;
    settings.systemExitOnPause = controller.systemExitOnPause;

    // Has to come after the values are loaded, because it fills every row from settings.
    populateItems();
  }

  @Override
  public boolean hasAntennaMenu() {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes through onBackPressed, so leaving that way also saves the values and stops
    // the service; other items fall through to the base class.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
