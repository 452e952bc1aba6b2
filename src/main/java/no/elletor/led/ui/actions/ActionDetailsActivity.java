/*
 * Edits and saves one automation whose parts all live in the shared AppData singleton. For a new
 * automation AppData is already filled; otherwise loadAutomation refills it from the database on a
 * background thread. While that load runs, the loading flag makes updateUi and all three adapters
 * show nothing, and the UI thread calls showAutomation once the load ends. Setting screens opened
 * through startSettingActivityFrom change AppData directly, so onResume checks its dirty flag and
 * redraws the lists. Apply writes the trimmed name into AppData, starts ActionSyncTask and closes
 * the screen; back asks for confirmation first when dirty is set.
 */
package no.elletor.led.ui.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.List;

import app.control.AppData;
import app.core.AppState;
import app.db.dao.ActionDaoImpl;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.TriggerDaoImpl;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerUserDaoImpl;
import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.ActionScene;
import app.db.entity.ActionUser;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.ConditionUser;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;
import app.db.entity.TriggerUser;
import app.home.NoMenuActivity;
import app.listeners.actions.ActionRemoveClickListener;
import app.listeners.actions.ActionRowClickListener;
import app.listeners.actions.ActionSyncTask;
import app.listeners.actions.AddActionClickListener;
import app.listeners.actions.ConditionRemoveClickListener;
import app.listeners.actions.ConditionRowClickListener;
import app.listeners.actions.DialogCancelListener;
import app.listeners.actions.DurationDialogConfirmListener;
import app.listeners.actions.DurationPickerChangeListener;
import app.listeners.actions.TriggerRowClickListener;
import app.listeners.actions.TwoDigitFormatter;
import app.listeners.actions.TwoDigitPickerFormatter;

import no.elletor.led.ui.actions.setting.ActionMenuFragment;

/**
 * One automation: its trigger (when), conditions (and) and actions (then), how often it may run,
 * and its name. Extra "automation_id": -1 shows what ActionCreateActivity left in AppData, any
 * other id loads that automation into AppData. Apply saves it (ActionSyncTask).
 */
public class ActionDetailsActivity extends NoMenuActivity {

    /**
     * Set once in onCreate; every later method, and the listener classes handed this activity or
     * its adapters, assume they are non-null.
     */
    public EditText nameEditText;
    public TextView frequencyTextView;
    public ImageView whenAddIcon;
    public WhenAdapter whenAdapter;
    public AndAdapter andAdapter;
    public ThenAdapter thenAdapter;

    /**
     * Minimum gap between two runs in seconds, copied to every action on save; 0 keeps each
     * action's own value.
     */
    public int frequency = 0;
    /**
     * Read by onBackPressed to decide whether leaving needs a confirmation; this class only sets
     * it to true, for a new automation in onCreate or when AppData reports a change in onResume.
     */
    public boolean dirty = false;
    /**
     * True while a background thread fills a fresh AppData; nothing reads AppData meanwhile.
     */
    private boolean loading = false;

    /**
     * Opens the setting screen of one trigger, condition or action; position -1 adds one.
     */
    public static void startSettingActivityFrom(ActionDetailsActivity activity, int settingType, int position) {
        // Together, CLEAR_TOP and SINGLE_TOP bring an ActionSettingActivity already in the task to
        // the front, clearing anything above it, and hand it this intent instead of creating a
        // second copy.
        Intent intent = new Intent(activity, ActionSettingActivity.class);
        intent.putExtra("setting_type", settingType);
        // When not -1, the position indexes AppData's list for the given section, so it must still
        // be valid when the setting screen reads it.
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_details);
        nameEditText = findViewById(R.id.name);
        frequencyTextView = findViewById(R.id.frequency);
        whenAddIcon = findViewById(R.id.when_add);

        // The adapters are attached before any data exists; while loading is true their counts are
        // 0, so attaching them early draws empty lists instead of reading AppData.
        whenAdapter = new WhenAdapter();
        andAdapter = new AndAdapter();
        thenAdapter = new ThenAdapter();
        setupList(R.id.when_list, whenAdapter);
        setupList(R.id.and_list, andAdapter);
        setupList(R.id.then_list, thenAdapter);

        // Each add button opens the setting screen for its own section with position -1, which
        // starts at the menu of kinds.
        whenAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSettingActivityFrom(ActionDetailsActivity.this, AppData.TriggerType.Trigger.value, -1);
            }
        });
        findViewById(R.id.and_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSettingActivityFrom(ActionDetailsActivity.this, AppData.TriggerType.Condition.value, -1);
            }
        });
        findViewById(R.id.then_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSettingActivityFrom(ActionDetailsActivity.this, AppData.TriggerType.Action.value, -1);
            }
        });
        // Tapping the frequency row opens the dialog with hour and minute pickers.
        findViewById(R.id.frequency_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrequencyDialog();
            }
        });

        // A missing extra falls back to -1 and counts as a new automation; any other value is
        // passed to loadAutomation and looked up with findById.
        final long automationId = getIntent().getLongExtra("automation_id", -1);
        if (automationId == -1) {
            // A new automation from the creation wizard: it changes on save in any case.
            dirty = true;
            showAutomation();
        } else {
            // Set before the background work starts, because onResume runs right after onCreate
            // and must not read the AppData that loadAutomation is replacing.
            loading = true;
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread; nothing reads the fresh AppData until the posted
                    // runnable below clears loading.
                    loadAutomation(automationId);
                    AppState.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on the UI thread before showAutomation, since updateUi
                            // returns at once while the flag is true.
                            loading = false;
                            showAutomation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Gives one section's list a vertical LinearLayoutManager and its adapter; called once for
     * each of the three sections.
     */
    public final void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * Reads the automation and everything under it into a fresh AppData.
     */
    public static void loadAutomation(long automationId) {
        // The shared AppData is replaced first, so nothing left from an earlier screen survives,
        // and every part below is read into the new instance.
        AppData.newInstance();
        AppData appData = AppData.getInstance();
        appData.settings = ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findById(automationId);
        // The automation itself is found by the given id, but all its parts are looked up by its
        // serverId.
        long serverId = appData.settings.serverId;
        Trigger trigger = ((TriggerDaoImpl) Trigger.triggerDao()).getActiveByAutomationId(serverId);
        // With no active trigger, pinCodes, rooms and schedules keep whatever the fresh AppData
        // already holds.
        if (trigger != null) {
            appData.pinCodes = trigger;
            appData.rooms = ((TriggerDeviceDaoImpl) TriggerDevice.triggerDao()).findByTriggerId(trigger.serverId);
            appData.schedules = ((TriggerUserDaoImpl) TriggerUser.triggerUserDao()).getByTriggerId(trigger.serverId);
        }
        appData.zones = ((ConditionDaoImpl) Condition.conditionDao()).getByAutomationId(serverId);
        // Each condition's devices and users go into maps keyed by the Condition object itself, so
        // only the same instance taken from zones can read them back.
        for (Condition condition : appData.zones) {
            appData.zoneSettings.put(condition,
                    ((ConditionDeviceDaoImpl) ConditionDevice.conditionDeviceDao()).getByConditionId(condition.serverId));
            appData.zoneStatuses.put(condition,
                    ((ConditionUserDaoImpl) ConditionUser.conditionUserDao()).findByConditionId(condition.serverId));
        }
        appData.modes = ((ActionDaoImpl) Action.getRepository()).findByAutomationId(serverId);
        // Likewise, each action's devices, active users and scenes are stored under the Action
        // instance taken from modes.
        for (Action action : appData.modes) {
            appData.modeSettings.put(action, ActionDevice.actionDeviceDao().findByActionId(action.serverId));
            appData.modeStatuses.put(action, ActionUser.actionUserDao().getActiveByActionId(action.serverId));
            appData.modeSchedules.put(action, ActionScene.actionSceneDao().getByActionId(action.serverId));
        }
    }

    public final void showAutomation() {
        AppData appData = AppData.getInstance();
        nameEditText.setText(appData.settings.name);
        // Only the first action's frequency is read; with no actions the field keeps its 0.
        if (appData.modes.size() > 0) {
            frequency = appData.modes.get(0).frequency;
        }
        updateUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A setting screen may have changed AppData.
        if (!loading && AppData.getInstance().dirty) {
            dirty = true;
        }
        // Called even while loading, but updateUi then returns at once without touching AppData.
        updateUi();
    }

    public void updateUi() {
        // While loading, AppData may be half filled, so the screen is left as it is.
        if (loading) {
            return;
        }
        AppData appData = AppData.getInstance();
        // Only a trigger that has not been set up yet (no type) offers to add one.
        whenAddIcon.setVisibility(appData.pinCodes.type == null ? View.VISIBLE : View.GONE);
        // Seconds are shown as two-digit hours and minutes and leftover seconds are dropped: 5400
        // gives 01:30 and 3599 gives 00:59.
        frequencyTextView.setText(String.format("%s %02d:%02d", getString(R.string.at_most_once_every),
                frequency / 3600, frequency % 3600 / 60));
        // All three lists are redrawn in full, because a setting screen may have changed any part
        // of AppData.
        whenAdapter.notifyDataSetChanged();
        andAdapter.notifyDataSetChanged();
        thenAdapter.notifyDataSetChanged();
    }

    public final void showFrequencyDialog() {
        NumberPicker hoursPicker = new NumberPicker(this);
        hoursPicker.setMinValue(0);
        // The hour picker runs from 0 to 24.
        hoursPicker.setMaxValue(24);
        hoursPicker.setFormatter(new TwoDigitFormatter(this));
        NumberPicker minutesPicker = new NumberPicker(this);
        minutesPicker.setFormatter(new TwoDigitPickerFormatter(this));
        // Set before the range call below, which reads hoursPicker.getValue(), so the minute range
        // is computed from the current hours.
        hoursPicker.setValue(frequency / 3600);
        hoursPicker.setOnValueChangedListener(new DurationPickerChangeListener(this, minutesPicker));
        // The minutes' range follows the hours, as the change listener sets it.
        new DurationPickerChangeListener(this, minutesPicker).onValueChange(hoursPicker, 0, hoursPicker.getValue());
        // Set only after the minute range is in place, since a NumberPicker keeps its value within
        // its current minimum and maximum.
        minutesPicker.setValue(frequency % 3600 / 60);

        // The two pickers sit side by side in a plain horizontal layout that becomes the dialog's
        // view.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(hoursPicker);
        layout.addView(minutesPicker);
        // OK passes this activity and both pickers to DurationDialogConfirmListener; Cancel goes
        // to DialogCancelListener with this activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.at_most_once_every)
                .setView(layout)
                .setPositiveButton(R.string.ok, new DurationDialogConfirmListener(this, hoursPicker, minutesPicker))
                .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the apply item is handled here; every other item goes to the parent class.
        if (item.getItemId() == R.id.apply) {
            AppData appData = AppData.getInstance();
            // The name is the one part of the automation edited on this screen itself, so it is
            // copied into AppData, with outer spaces trimmed, before ActionSyncTask starts.
            appData.settings.name = nameEditText.getText().toString().trim();
            new ActionSyncTask(this).execute();
            // The screen closes right after the task is started, without waiting for it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With changes pending, leaving needs a confirmation; the dialog cannot be dismissed by
        // tapping outside it, and No only closes it and keeps the screen open.
        if (dirty) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.discard_edit_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes finishes the screen directly, and the edits in AppData are not
                            // saved.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One row: the label, a tap opens it, the cross removes it.
     */
    public static class RuleViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView remove;

        public RuleViewHolder(ViewGroup parent) {
            // The row is inflated against parent without being attached, since RecyclerView adds
            // it to the list itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_action_rule_item, parent, false));
            name = itemView.findViewById(R.id.name);
            remove = itemView.findViewById(R.id.remove);
        }
    }

    /**
     * The trigger; removing it leaves an empty one to be set up again (the add icon).
     */
    public class WhenAdapter extends RecyclerView.Adapter<RuleViewHolder> {
        /**
         * Gives the row listener classes, which receive this adapter, a way back to the activity.
         */
        public final ActionDetailsActivity activity = ActionDetailsActivity.this;

        @Override
        public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RuleViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RuleViewHolder holder, int position) {
            // position is always 0 here, because the count is at most 1.
            holder.name.setText(Trigger.getLabelResource(AppData.getInstance().pinCodes.type));
            holder.itemView.setOnClickListener(new TriggerRowClickListener(this, position));
            holder.remove.setOnClickListener(new AddActionClickListener(this));
        }

        @Override
        public int getItemCount() {
            if (loading) {
                return 0;
            }
            // The trigger row exists only once the trigger has a type.
            return AppData.getInstance().pinCodes.type == null ? 0 : 1;
        }
    }

    public class AndAdapter extends RecyclerView.Adapter<RuleViewHolder> {
        public final ActionDetailsActivity activity = ActionDetailsActivity.this;

        @Override
        public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RuleViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RuleViewHolder holder, int position) {
            // Rows map one to one onto zones, in list order.
            Condition condition = AppData.getInstance().zones.get(position);
            holder.name.setText(ActionMenuFragment.conditionLabel(condition.type));
            holder.itemView.setOnClickListener(new ConditionRowClickListener(this, position));
            // The remove listener gets the Condition object itself, not its position.
            holder.remove.setOnClickListener(new ConditionRemoveClickListener(this, condition));
        }

        @Override
        public int getItemCount() {
            if (loading) {
                return 0;
            }
            return AppData.getInstance().zones.size();
        }
    }

    public class ThenAdapter extends RecyclerView.Adapter<RuleViewHolder> {
        public final ActionDetailsActivity activity = ActionDetailsActivity.this;

        @Override
        public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RuleViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RuleViewHolder holder, int position) {
            // Rows map one to one onto modes, in list order.
            Action action = AppData.getInstance().modes.get(position);
            // The label comes from Action.mapTypeToCode, the same call the menu of action kinds
            // uses.
            holder.name.setText(Action.mapTypeToCode(action.type));
            holder.itemView.setOnClickListener(new ActionRowClickListener(this, position));
            // As with conditions, removal is given the Action object, not its position.
            holder.remove.setOnClickListener(new ActionRemoveClickListener(this, action));
        }

        @Override
        public int getItemCount() {
            if (loading) {
                return 0;
            }
            return AppData.getInstance().modes.size();
        }
    }
}
