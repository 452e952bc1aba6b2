/*
 * Builds the settings list for the selected sector and routes each row to its screen. Each
 * non-null sector from DataModelManager is stored, the scene-slot observer is moved to that
 * sector, and a SettingsLoader runs in the background to choose the row codes. The loader posts
 * SetAdapterTask to the UI thread, and the adapter shows each code with its icon and a title from
 * getSettingName. Taps go back through openSetting, which needs household to be set first; rows
 * only exist after a sector has arrived, so that always holds.
 */
package no.elletor.led.ui.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.automation.viewmodel.SceneDetailViewModel;
import app.control.AppPreferences;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.DeviceInfoDao_Impl;
import app.db.dao.SceneDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceInfo;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.home.VersionCheckActivity;
import app.setting.callbacks.SetAdapterTask;
import app.setting.callbacks.SlotsObserver;
import app.util.UiHelper;

import led.app.ui.home.dialog.LoadingDialog;

import no.elletor.led.ui.actions.ActionListActivity;
import no.elletor.led.ui.device.ManageDeviceActivity;
import no.elletor.led.ui.device.pairingreset.PairingResetActivity;
import no.elletor.led.ui.group.GroupListActivity;
import no.elletor.led.ui.norrelin.NorreLinListActivity;
import no.elletor.led.ui.ota.OTAActivity;
import no.elletor.led.ui.scene.AwayDetailsActivity;
import no.elletor.led.ui.scene.SectorSceneDetailsActivity;
import no.elletor.led.ui.timer.TimerListActivity;
import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity;

/**
 * The settings list: every settings-area screen is opened from here, and the sign-out button
 * (bound in the view binding) ends the session. Opened from Home with has_tw_dimmers and
 * has_thermostat.
 */
public class SettingActivity extends VersionCheckActivity {

    /**
     * Row codes. The code is also the icon index (setting_icon_<code>); the four sector scenes
     * take 2 to 5, their scene slot plus 2.
     */
    public static final int GROUPS = 0;
    public static final int TIMERS = 1;
    public static final int AWAY = 2;
    public static final int WELCOME = 3;
    public static final int WAKE_UP = 4;
    public static final int NIGHT = 5;
    public static final int THERMOSTAT_TIMERS = 6;
    public static final int ASTRO_CLOCKS = 7;
    public static final int SMART_PLUGS = 8;
    public static final int AUTOMATIONS = 9;
    public static final int MANAGE_DEVICES = 10;
    public static final int FIRMWARE_UPDATE = 11;
    public static final int PAIRING_RESET = 12;
    public static final int PASSCODE = 13;
    public static final int LANGUAGE = 14;
    public static final int GUIDE = 15;
    public static final int ABOUT = 16;
    public static final int CHANGE_PASSWORD = 17;
    public static final int REMOVE_ACCOUNT = 18;
    public static final int DEBUGGING = 19;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * The row codes shown, in order. Filled by SettingsLoader, shown by SetAdapterTask.
     */
    public Integer[] settingItems = new Integer[0];
    public SettingAdapter adapter;

    /**
     * The sector's own scenes by slot, so the scene rows show the names the user gave them.
     */
    public Map<Integer, Scene> customNames = new HashMap<>();

    public LoadingDialog alertHelper;

    /**
     * Set once from the launching intent. hasThermostat decides whether the thermostat timers row
     * is built, and hasTwDimmers is only passed on to the astro clock list.
     */
    public boolean hasTwDimmers;
    public boolean hasThermostat;
    /**
     * Replaced on every sector change. openSetting reads its serverId for the three mode scene
     * rows.
     */
    public Household household;
    /**
     * Written by SettingsLoader only for admins and only read by the firmware update row. It stays
     * null when FirmwareInfo has no dimmer row.
     */
    public String dimmerFirmwareModel;

    /**
     * The slot LiveData currently observed, kept so it can be detached when the sector changes.
     */
    private LiveData<?> sceneSlots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // Both default to false when the extra is missing, which hides the thermostat timers row
        // and sends false to the astro clock list.
        hasTwDimmers = getIntent().getBooleanExtra("has_tw_dimmers", false);
        hasThermostat = getIntent().getBooleanExtra("has_thermostat", false);
        alertHelper = new LoadingDialog(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The observer is tied to this activity's lifecycle. It fires again on each sector switch,
        // rebuilding the rows every time.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, new Observer<Household>() {
            @Override
            public void onChanged(Household sector) {
                // A null sector is ignored, so the rows and household of the previous sector stay
                // in place.
                if (sector == null) {
                    return;
                }
                household = sector;
                SettingsLoader loader = new SettingsLoader(SettingActivity.this, sector);
                // Without removing the old observer, the previous sector's scene slots would keep
                // feeding a stale loader alongside the new one.
                if (sceneSlots != null) {
                    sceneSlots.removeObservers(SettingActivity.this);
                }
                observeSlots(((SceneDaoImpl) Scene.getSceneDao()).observeUngroupedBySector(sector.serverId),
                        new SlotsObserver(loader));
                // The loader starts only after the new slot observer is attached.
                AppState.runInBackground(loader);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scene names may have been edited on a screen opened from here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    /**
     * The generic parameter pairs the LiveData with an observer of the matching type, while the
     * wildcard field keeps just enough to detach it later.
     */
    private <T> void observeSlots(LiveData<T> slots, Observer<? super T> observer) {
        sceneSlots = slots;
        slots.observe(this, observer);
    }

    /**
     * Opens the screen of one row.
     */
    public void openSetting(int code) {
        // Stays null for any code without a case, so an unknown code starts nothing.
        Intent intent = null;
        switch (code) {
            case GROUPS:
                intent = new Intent(this, GroupListActivity.class);
                break;
            case TIMERS:
                intent = new Intent(this, TimerListActivity.class);
                break;
            case AWAY:
                intent = new Intent(this, AwayDetailsActivity.class);
                break;
            case WELCOME:
            case WAKE_UP:
            case NIGHT:
                // Scene slots 1 to 3 are the modes in their declared order.
                intent = new Intent(this, SectorSceneDetailsActivity.class);
                // WAKE_UP is 4, so 4 - 3 = 1 selects the second Mode constant. Its name string is
                // what travels in the TYPE extra.
                intent.putExtra("TYPE", SceneDetailViewModel.Mode.values()[code - WELCOME].name());
                intent.putExtra("SECTOR_ID", household.serverId);
                break;
            case THERMOSTAT_TIMERS:
                intent = new Intent(this, ThermostatTimerListActivity.class);
                break;
            case ASTRO_CLOCKS:
                intent = new Intent(this, NorreLinListActivity.class);
                intent.putExtra("has_tw_dimmers", hasTwDimmers);
                break;
            case SMART_PLUGS:
                intent = new Intent(this, SmartPlugActivity.class);
                break;
            case AUTOMATIONS:
                intent = new Intent(this, ActionListActivity.class);
                break;
            case MANAGE_DEVICES:
                intent = new Intent(this, ManageDeviceActivity.class);
                break;
            case FIRMWARE_UPDATE:
                // OTAActivity lists dimmers only, for the dimmer firmware the cloud lists.
                intent = new Intent(this, OTAActivity.class);
                intent.putExtra("DEVICE_TYPE", Device.DeviceType.Dimmer.getValue());
                intent.putExtra("DEVICE_MODEL", dimmerFirmwareModel);
                break;
            case PAIRING_RESET:
                intent = new Intent(this, PairingResetActivity.class);
                break;
            case PASSCODE:
                // With no pattern stored yet, one is recorded first (101); that screen then opens
                // the passcode settings.
                if (AppPreferences.instance.prefs.getString("passcode", null) == null) {
                    intent = new Intent(this, PasscodeInputActivity.class);
                    intent.putExtra("type", 101);
                } else {
                    intent = new Intent(this, PasscodeSettingActivity.class);
                }
                break;
            case LANGUAGE:
                intent = new Intent(this, LanguageActivity.class);
                intent.putExtra("from_setting", true);
                break;
            case GUIDE:
                intent = new Intent(this, GuideActivity.class);
                break;
            case ABOUT:
                intent = new Intent(this, AboutActivity.class);
                break;
            case CHANGE_PASSWORD:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;
            case REMOVE_ACCOUNT:
                intent = new Intent(this, RemoveAccountActivity.class);
                break;
            case DEBUGGING:
                intent = new Intent(this, DebuggingSettingActivity.class);
                break;
        }
        if (intent != null) {
            // CLEAR_TOP with SINGLE_TOP brings back an instance already in the task instead of
            // stacking a copy. Activities above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Title of one row. The scene rows take the sector scene's own name when it has one.
     */
    public String getSettingName(int code) {
        // Codes 2 to 5 map to slots 0 to 3. NIGHT (5) reads customNames.get(3), for example. A
        // missing scene, a null name or an empty name falls through to the fixed string.
        if (code >= AWAY && code <= NIGHT) {
            Scene scene = customNames.get(code - AWAY);
            if (scene != null && scene.name != null && !scene.name.isEmpty()) {
                return scene.name;
            }
        }
        switch (code) {
            case GROUPS:
                return getString(R.string.groups);
            case TIMERS:
                return getString(R.string.timers);
            case AWAY:
                return getString(R.string.away);
            case WELCOME:
                return getString(R.string.welcome);
            case WAKE_UP:
                return getString(R.string.wake_up);
            case NIGHT:
                return getString(R.string.night);
            case THERMOSTAT_TIMERS:
                return getString(R.string.thermostat_timer);
            case ASTRO_CLOCKS:
                return getString(R.string.astro_clock);
            case SMART_PLUGS:
                return getString(R.string.setting_smart_plugs);
            case AUTOMATIONS:
                return getString(R.string.setting_automations);
            case MANAGE_DEVICES:
                return getString(R.string.setting_manage_devices);
            case FIRMWARE_UPDATE:
                return getString(R.string.ota_title);
            case PAIRING_RESET:
                return getString(R.string.setting_pairing_reset);
            case PASSCODE:
                return getString(R.string.setting_passcode);
            case LANGUAGE:
                return getString(R.string.setting_language);
            case GUIDE:
                return getString(R.string.setting_guide);
            case ABOUT:
                return getString(R.string.setting_about);
            case CHANGE_PASSWORD:
                return getString(R.string.setting_change_password);
            case REMOVE_ACCOUNT:
                return getString(R.string.setting_remove_account);
            default:
                // Every code without its own case, DEBUGGING included, gets the debugging title.
                return getString(R.string.setting_debugging);
        }
    }

    /**
     * Decides the rows off the main thread, then hands them to SetAdapterTask. The thermostat
     * timers need a thermostat; device management, firmware update and pairing reset are for the
     * sector's admins (firmware update opens the model of the dimmer firmware the cloud lists).
     */
    public static class SettingsLoader implements Runnable {
        public final SettingActivity activity;
        public final Household household;

        public SettingsLoader(SettingActivity activity, Household household) {
            this.activity = activity;
            this.household = household;
        }

        @Override
        public void run() {
            // Anything other than Admin, null included, counts as a non-admin and gets none of the
            // three device rows.
            boolean isAdmin = household.role == Household.MemberRole.Admin;
            List<Integer> items = new ArrayList<>();
            items.add(GROUPS);
            items.add(TIMERS);
            items.add(AWAY);
            items.add(WELCOME);
            items.add(WAKE_UP);
            items.add(NIGHT);
            // Reads the flag onCreate set before the sector observer could fire.
            if (activity.hasThermostat) {
                items.add(THERMOSTAT_TIMERS);
            }
            items.add(ASTRO_CLOCKS);
            items.add(SMART_PLUGS);
            items.add(AUTOMATIONS);
            if (isAdmin) {
                // The query runs directly on the Room database behind the DeviceInfo DAO, on this
                // background thread. It matches the same dimmer device type value that openSetting
                // later sends to OTAActivity.
                Cursor firmware = ((DeviceInfoDao_Impl) DeviceInfo.deviceInfoDao()).__db.query(
                        "Select model from FirmwareInfo where device_type = ?", new Object[] {Device.DeviceType.Dimmer.getValue()});
                try {
                    // Only the first matching row's model is kept. With no rows the model becomes
                    // null, and the finally block closes the cursor even if reading fails.
                    activity.dimmerFirmwareModel = firmware.moveToFirst() ? firmware.getString(0) : null;
                } finally {
                    firmware.close();
                }
                items.add(MANAGE_DEVICES);
                items.add(FIRMWARE_UPDATE);
                items.add(PAIRING_RESET);
            }
            items.add(PASSCODE);
            items.add(LANGUAGE);
            items.add(GUIDE);
            items.add(ABOUT);
            items.add(CHANGE_PASSWORD);
            items.add(REMOVE_ACCOUNT);
            items.add(DEBUGGING);
            // The order of the adds above is the display order. The whole array is replaced, so a
            // rerun for a new sector never mixes in old rows.
            activity.settingItems = items.toArray(new Integer[0]);
            // The adapter work is posted to the UI thread because this run executes off it.
            AppState.runOnUiThread(new SetAdapterTask(this));
        }
    }

    /**
     * Keeps the list it is given and binds each code to its icon and title. Titles are looked up
     * at bind time, so notifyDataSetChanged picks up renamed scenes.
     */
    public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
        public final List<Integer> items;

        public SettingAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_setting_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int code = items.get(position);
            // Holders are recycled, so the code is reset on every bind. A tap then opens the row
            // currently shown, not one bound earlier.
            holder.code = code;
            // The icon comes from the row code, which is why the codes double as icon indexes.
            holder.icon.setImageDrawable(UiHelper.getSettingIcon(SettingActivity.this, code));
            holder.name.setText(getSettingName(code));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView icon;
            public final TextView name;
            public int code;

            public ViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                name = view.findViewById(R.id.name);
                // The whole row view is the click target, not just the icon or the text.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reads the code at tap time, so it follows the latest bind.
                openSetting(code);
            }
        }
    }
}
