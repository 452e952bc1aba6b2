/*
 * Lets the user pick which devices, or which gateways, an automation's trigger, action or
 * condition applies to, and stages that choice in the shared AppData singleton. onCreateView reads
 * the mode and type index passed to newInstance and narrows the allowed device types. It then
 * loads the rows already stored for the edited item into the *ById maps and selectedDevices, and
 * observes the view model's devices and groups. Once every group's devices have arrived,
 * refreshList builds expandable room rows or gateway rows, and the row holders edit
 * selectedDevices in place. The apply or next menu item runs validateSelection and then save,
 * which splits old and new rows into kept entries and pending deletions.
 */
package no.elletor.led.ui.actions.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.lifecycle.Observer;
import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.group.RowPhoto;
import app.core.AppState;
import app.core.DataModelManager;
import app.control.AppData;
import app.control.AppPreferences;
import app.control.PowerState2;
import app.control.RangeMode;
import app.db.dao.ActionDeviceDaoImpl;
import app.db.dao.ActionDeviceLiveData;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.ConditionDeviceLiveData;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupPhotoDao;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerQueryLiveData;
import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.Device;
import app.db.entity.Gateway;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.GroupPhoto;
import app.db.entity.ThermostatSettings;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;
import app.net.response.SectorListResponse;
import app.home.PendingState;
import app.ui.actions.listeners.DeviceBackListener;
import app.ui.actions.listeners.DeviceCreateBackListener;
import app.ui.actions.listeners.DeviceDurationClickListener;
import app.ui.actions.listeners.DeviceGroupObserver;
import app.ui.actions.listeners.EmptyDeviceDialogListener;
import app.ui.actions.listeners.GatewayCheckListener;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.GroupInfoViewModel;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;

import org.greenrobot.eventbus.ThreadMode;
import androidx.room.RoomSQLiteQuery;
import app.util.SeekBarUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.warkiz.widget.OnSeekChangeListener;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.warkiz.widget.SeekParams;

public class ActionDeviceFragment extends Fragment {

    /**
     * Payload sent with notifyItemRangeChanged after a selection or value change.
     * GroupItem.bindViewHolder takes its shorter branch, which updates only the check state and
     * colours, when its payloads list equals this list.
     */
    public static final List<Object> CHANGE_PAYLOAD = new ArrayList<>(Arrays.asList(-1, -1, -1));
    /**
     * Supplies the sector's devices and groups. It is obtained in onCreateView and scoped to this
     * fragment.
     */
    public GroupInfoViewModel viewModel;

    /**
     * Shown for motion triggers. The four buttons correspond to type indices 103 to 106 in order,
     * so refreshList checks button typeIndex - 103.
     */
    @BindView(R.id.trigger_pir_radio_group)
    public RadioGroup triggerPirRadioGroup;

    @BindViews({R.id.trigger_pir_selection_1, R.id.trigger_pir_selection_2, R.id.trigger_pir_selection_3, R.id.trigger_pir_selection_4})
    public List<RadioButton> triggerPirRadioButtons;

    @BindView(R.id.trigger_device_availability_radio_group)
    public RadioGroup triggerDeviceAvailabilityRadioGroup;

    /**
     * Device-availability options for type indices 110 to 112, addressed as typeIndex - 110.
     */
    @BindViews({R.id.trigger_device_availability_selection_1, R.id.trigger_device_availability_selection_2, R.id.trigger_device_availability_selection_3})
    public List<RadioButton> triggerDeviceAvailabilityButtons;

    /**
     * Gateway-availability options for type indices 113 to 115, addressed as typeIndex - 113.
     * refreshList shows them through triggerDeviceAvailabilityRadioGroup.
     */
    @BindViews({R.id.trigger_gateway_availability_selection_1, R.id.trigger_gateway_availability_selection_2, R.id.trigger_gateway_availability_selection_3})
    public List<RadioButton> triggerGatewayAvailabilityButtons;

    @BindView(R.id.trigger_dimmer_radio_group)
    public RadioGroup triggerDimmerRadioGroup;

    /**
     * Dimmer trigger options for 107 to 109. The first option is also checked when typeIndex is
     * -1.
     */
    @BindViews({R.id.trigger_dimmer_selection_1, R.id.trigger_dimmer_selection_2, R.id.trigger_dimmer_selection_3})
    public List<RadioButton> triggerDimmerRadioButtons;

    @BindView(R.id.trigger_thermostat_radio_group)
    public RadioGroup triggerThermostatRadioGroup;

    /**
     * Thermostat trigger options: index 0 for type 101 and index 1 for type 102.
     */
    @BindViews({R.id.trigger_thermostat_selection_1, R.id.trigger_thermostat_selection_2})
    public List<RadioButton> triggerThermostatRadioButtons;

    @BindView(R.id.condition_temperature_radio_group)
    public RadioGroup conditionTemperatureRadioGroup;

    /**
     * Condition temperature options for types 101 and 102.
     */
    @BindViews({R.id.condition_temperature_selection_1, R.id.condition_temperature_selection_2})
    public List<RadioButton> conditionTemperatureRadioButtons;

    @BindView(R.id.condition_radio_group)
    public RadioGroup conditionRadioGroup;

    /**
     * Condition options for types 105 and 106.
     */
    @BindViews({R.id.condition_selection_1, R.id.condition_selection_2})
    public List<RadioButton> conditionRadioButtons;

    @BindView(R.id.temperature_above)
    public TextView tempBelowTextView;
    @BindView(R.id.temp_below_layout)
    public ConstraintLayout tempBelowLayout;

    @BindView(R.id.temperature_below)
    public TextView tempAboveTextView;
    @BindView(R.id.temp_above_layout)
    public ConstraintLayout tempAboveLayout;

    /**
     * Holds either the GroupAdapter or the GatewayAdapter. Setting the adapter to null makes the
     * next refreshList create a fresh one instead of only notifying the old one.
     */
    @BindView(R.id.device_list)
    public RecyclerView recyclerView;
    @BindView(R.id.header1)
    public TextView header1;

    @BindView(R.id.duration_layout)
    public ConstraintLayout durationLayout;
    @BindView(R.id.duration_label)
    public TextView durationLabel;
    @BindView(R.id.duration_value)
    public TextView durationValue;

    public GroupAdapter groupAdapter;
    public GatewayAdapter gatewayAdapter;

    /**
     * Used by validateSelection to warn about an empty selection.
     */
    public LoadingDialog warningDialog;

    // passed in parameters
    public int settingType;
    /**
     * Server id of the trigger, action or condition being edited. -1 means a new one is being
     * created, and that choice decides whether stored rows are loaded.
     */
    public long id;
    /**
     * Subtype code. The ranges from 101 upward select the device filter and the radio group shown.
     * Radio clicks change it, which is why hasChanges compares it with the original argument.
     */
    public int typeIndex;

    /**
     * Decides which of the three editing flows runs. It is derived once from settingType and never
     * changed.
     */
    public AppData.TriggerType mode;

    /**
     * Trigger under edit, taken from AppData.pinCodes. save writes it back there with its type.
     */
    public Trigger action;

    /**
     * Condition under edit: either the entry in AppData.zones with the matching server id or a new
     * one.
     */
    public Condition conditionDevice;

    /**
     * Action under edit: either the entry in AppData.modes with the matching server id or a new
     * one.
     */
    public Action triggerDevice;

    /**
     * Action duration in seconds. refreshList formats it as hours and minutes, or as seconds when
     * it is 10 or less.
     */
    public int duration = 0;
    /**
     * One threshold shared by every selected trigger or condition device. It starts at -1 and is
     * replaced by 0 for a new item, or by the first stored row's value when an item is loaded. The
     * plus and minus buttons step it by 0.5.
     */
    public float temperature = -1.0f;
    /**
     * Seconds without motion for the type 106 trigger. applyToTrigger stores it only for that
     * type.
     */
    public int holdTime = 0;

    /**
     * Position of the edited item in AppData.modes or AppData.zones. save replaces that slot; -1
     * makes save append instead.
     */
    public int editIndex = -1;
    /**
     * True for types 113 to 115. In that case the list shows the user's gateways instead of
     * devices, and selectedGatewayUuids replaces selectedDevices.
     */
    public boolean gatewayMode = false;
    public List<Device> thermostats = new ArrayList<>();
    public List<Device> pirSensors = new ArrayList<>();
    /**
     * Filled once by the groupDevices observer, which returns early whenever this list is
     * non-empty. For motion triggers refreshList re-points the field at thermostats or pirSensors.
     */
    public List<Device> candidateDevices = new ArrayList<>();
    public List<Group> rooms = new ArrayList<>();
    public List<Gateway> userGateways = new ArrayList<>();
    public List<String> selectedGatewayUuids = new ArrayList<>();
    /**
     * Devices of each room, filled by the per-group observers registered in the groupScenes
     * observer. The list is built only when this map has as many entries as rooms.
     */
    public HashMap<Group, List<GroupDevice>> devicesByRoom = new HashMap<>();

    /**
     * When empty, every type not in excludedDeviceTypes passes the filter. When not empty, only
     * the listed types pass and the exclusions are ignored.
     */
    public List<Device.DeviceType> includedDeviceTypes = new ArrayList<>();
    public List<Device.DeviceType> excludedDeviceTypes = new ArrayList<>();
    /**
     * Keyed by device serverId. A key being present is what marks a device as selected; the value
     * holds that device's level, power, colour and sensor settings for save.
     */
    public HashMap<Long, DeviceState> selectedDevices = new HashMap<>();
    /**
     * Trigger rows loaded for the edited trigger, keyed by device id. Rows without a device id go
     * into triggerDevicesByUuid instead. hasChanges and save compare the selection against both
     * maps.
     */
    public HashMap<Long, TriggerDevice> triggerDevicesById = new HashMap<>();
    public HashMap<String, TriggerDevice> triggerDevicesByUuid = new HashMap<>();

    /**
     * Stored action rows keyed by device id. save updates the ones still selected and schedules
     * the rest for deletion.
     */
    public HashMap<Long, ActionDevice> actionDevicesById = new HashMap<>();

    /**
     * Stored condition rows keyed by device id. They are used in the same way as
     * actionDevicesById.
     */
    public HashMap<Long, ConditionDevice> conditionDevicesById = new HashMap<>();

    /**
     * Thermostat thresholds keyed by device serverId. When a device has no entry, its row's
     * temperature labels are left untouched.
     */
    public Map<Long, ThermostatSettings> thermostatSettings = new HashMap<>();

    /**
     * Set by edits that keep the same selection but alter its values, such as a level, the power
     * or the temperature, so that hasChanges still reports a change.
     */
    public boolean changed = false;

    /**
     * Rebuilt from scratch by each non-gateway refreshList and shared with the GroupAdapter.
     */
    public List<GroupItem> groupItems = new ArrayList<>();

    /**
     * Remembers which device's seek bar is being dragged and whether it is the colour bar. It is
     * cleared when the drag ends.
     */
    public PendingState lastSeekState = new PendingState();


    /**
     * Stores the mode, id and type index as arguments so they survive re-creation of the fragment.
     * onCreate reads them back under the same keys.
     */
    public static ActionDeviceFragment newInstance(int triggerType, long id, int typeIndex) {
        ActionDeviceFragment fragment = new ActionDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("setting_type", triggerType);
        args.putLong("id", id);
        args.putInt("type_index", typeIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        // Without arguments the fields keep their Java defaults of 0, not the -1 defaults used
        // when a key is missing.
        if (args != null) {
            settingType = args.getInt("setting_type", 0);
            id = args.getLong("id", -1);
            typeIndex = args.getInt("type_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_device, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // Registers a back listener with whichever host activity shows this fragment.
        // onDestroyView sets it back to null so the activity does not keep a fragment whose view
        // is gone.
        if (getActivity() instanceof ActionSettingActivity) {
            ((ActionSettingActivity) (getActivity())).backHandler = new DeviceBackListener(this);
        }
        if (getActivity() instanceof ActionCreateActivity) {
            ((ActionCreateActivity) (getActivity())).backCallback = new DeviceCreateBackListener(this);
        }

        warningDialog = new LoadingDialog(getActivity());

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        this.viewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);
        // The branches below set the device-type filter and, when editing, load the rows stored
        // for the edited item.
        mode = AppData.TriggerType.fromInt(settingType);

        switch (mode) {
            case Trigger:
                // Thermostat temperature triggers (101 and 102) list only the two thermostat
                // types.
                if (typeIndex >= 101 && typeIndex <= 102) {
                    includedDeviceTypes.add(Device.DeviceType.Thermostat);
                    includedDeviceTypes.add(Device.DeviceType.ThermostatGen3);
                }
                // Dimmer triggers (107 to 109) clear any inclusions so that the exclusion list
                // applies. Every type except thermostats and smart switches is offered.
                if (typeIndex >= 107 && typeIndex <= 109) {
                    includedDeviceTypes.clear();
                    excludedDeviceTypes.add(Device.DeviceType.Thermostat);
                    excludedDeviceTypes.add(Device.DeviceType.ThermostatGen3);
                    excludedDeviceTypes.add(Device.DeviceType.SmartSwitch);
                    excludedDeviceTypes.add(Device.DeviceType.SmartSwitchV2);
                }
                // Motion triggers (103 to 106) start with thermostats and PIR sensors. refreshList
                // later narrows the list to one of the two.
                if (typeIndex >= 103 && typeIndex <= 106) {
                    includedDeviceTypes.add(Device.DeviceType.Thermostat);
                    includedDeviceTypes.add(Device.DeviceType.ThermostatGen3);
                    includedDeviceTypes.add(Device.DeviceType.PIRSensor);
                }
                // Availability triggers (110 to 115) allow any device type and ask for the user's
                // gateways. The reply arrives in onUserGatewaysSuccess, and types 113 to 115
                // switch into gateway mode.
                if (typeIndex >= 110 && typeIndex <= 115) {
                    includedDeviceTypes.clear();
                    gatewayMode = typeIndex >= 113 && typeIndex <= 115;
                    AppState.gatewayNetworkManager.fetchUserGateways(AppPreferences.instance.getCurrentSectorUuid());
                }

                // A new trigger only gets a fresh uuid and zeroed temperature and hold time. An
                // edited one has its device rows loaded below.
                action = AppData.getInstance().pinCodes;
                if (id == -1) {
                    action.uuid = UUID.randomUUID().toString();
                    temperature = 0f;
                    holdTime = 0;
                } else {
                    // load the devices stored for this trigger
                    TriggerDeviceDaoImpl triggerDeviceDao =
                            (TriggerDeviceDaoImpl) DataModelManager.INSTANCE.triggerDeviceDao();
                    // Selects only this trigger's rows that are not marked deleted, with id bound
                    // to the single placeholder.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from TriggerDevice where TriggerDevice.triggerId = ? and TriggerDevice.markDeleted = 0",
                            1);
                    query.bindLong(1, id);
                    new TriggerQueryLiveData(triggerDeviceDao, triggerDeviceDao.__db.getQueryExecutor(), query).getLiveData().observe(getActivity(),
                            new Observer<List<TriggerDevice>>() {
                        @Override
                        public void onChanged(List<TriggerDevice> list) {
                            if (list != null) {
                                for (TriggerDevice t : list) {
                                    // Rows without a device id are gateway rows. They are keyed by
                                    // gateway uuid, and that uuid starts out selected.
                                    if (t.deviceId != null) {
                                        triggerDevicesById.put(t.deviceId, t);
                                    } else {
                                        triggerDevicesByUuid.put(t.gatewayUuid, t);
                                        selectedGatewayUuids.add(t.gatewayUuid);
                                    }
                                }
                            }

                            List<TriggerDevice> activeStatuses = new ArrayList<>();
                            // Staged trigger rows in AppData override the stored rows once
                            // anything has been staged. For example, if rooms is empty and
                            // pendingRooms holds one row, an earlier save deselected everything,
                            // so nothing is shown selected now.
                            if (AppData.getInstance().rooms.size() == 0 && AppData.getInstance().pendingRooms.size() == 0) {
                                activeStatuses.addAll(list);
                            } else {
                                activeStatuses.addAll(AppData.getInstance().rooms);
                            }

                            // Temperature and hold time come from the first active row.
                            // applyToTrigger writes the same fragment-wide values into every row
                            // of one trigger.
                            temperature = activeStatuses.size() > 0 ? activeStatuses.get(0).temperature : 0f;
                            holdTime = activeStatuses.size() > 0 ? activeStatuses.get(0).duration : 0;
                            // selected devices
                            for (TriggerDevice t : activeStatuses) {
                                selectedDevices.put(t.deviceId, new DeviceState(t));
                            }
                        }
                    });
                }

                break;
            case Action:
                // Type 3 lists every device type. Type 5 lists only the three dimmer types.
                if (typeIndex == 3) {
                    includedDeviceTypes.clear();
                }
                if (typeIndex == 5) {
                    includedDeviceTypes.add(Device.DeviceType.Dimmer);
                    includedDeviceTypes.add(Device.DeviceType.DimmerGen1);
                    includedDeviceTypes.add(Device.DeviceType.TWDimmer);
                }

                if (id != -1) {
                    // Finds the action by server id to remember its index for save and to take its
                    // duration.
                    for (Action t : AppData.getInstance().modes) {
                        if (t.serverId == id) {
                            editIndex = AppData.getInstance().modes.indexOf(t);
                            triggerDevice = t;
                            duration = triggerDevice.duration;
                            break;
                        }
                    }
                    // load the devices stored for this action
                    ActionDeviceDaoImpl actionDeviceDao =
                            (ActionDeviceDaoImpl) DataModelManager.INSTANCE.actionDeviceDao();
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ActionDevice where ActionDevice.actionId = ? and ActionDevice.markDeleted = 0",
                            1);
                    query.bindLong(1, id);
                    new ActionDeviceLiveData(actionDeviceDao, actionDeviceDao.__db.getQueryExecutor(), query).getLiveData().observe(getActivity(),
                            new Observer<List<ActionDevice>>() {
                        @Override
                        public void onChanged(List<ActionDevice> list) {
                            if (list != null) {
                                for (ActionDevice status : list) {
                                    actionDevicesById.put(status.deviceId, status);
                                }
                            }

                            List<ActionDevice> activeStatuses = new ArrayList<>();
                            // In effect, the rows staged for this action win when present.
                            // Otherwise the stored rows are used, even when other deletions are
                            // pending.
                            if (AppData.getInstance().modeSettings.get(triggerDevice) != null ||
                                    AppData.getInstance().pendingModeStatuses.size() > 0) {
                                List<ActionDevice> staged = AppData.getInstance().modeSettings.get(triggerDevice);
                                activeStatuses.addAll(staged != null ? staged : list);
                            } else {
                                activeStatuses.addAll(list);
                            }
                            // selected devices
                            for (ActionDevice t : activeStatuses) {
                                selectedDevices.put(t.deviceId, new DeviceState(t));
                            }
                        }
                    });
                } else {
                    // A new action gets a fresh uuid and the type given by typeIndex. Its duration
                    // stays 0.
                    triggerDevice = new Action();
                    triggerDevice.uuid = UUID.randomUUID().toString();
                    triggerDevice.type = Action.ActionType.fromInt(typeIndex);
                }

                break;
            case Condition:

                // Thermostat conditions (101 and 102) list thermostats only. Types 105 and 106
                // list dimmers and smart plugs.
                if (typeIndex >= 101 && typeIndex <= 102) {
                    includedDeviceTypes.add(Device.DeviceType.Thermostat);
                    includedDeviceTypes.add(Device.DeviceType.ThermostatGen3);
                }
                if (typeIndex >= 105 && typeIndex <= 106) {
                    includedDeviceTypes.add(Device.DeviceType.Dimmer);
                    includedDeviceTypes.add(Device.DeviceType.DimmerGen1);
                    includedDeviceTypes.add(Device.DeviceType.TWDimmer);
                    includedDeviceTypes.add(Device.DeviceType.SmartPlug);
                }
                // Finds the condition being edited so save can replace it at editIndex, then loads
                // its stored rows.
                if (id != -1) {
                    for (Condition c : AppData.getInstance().zones) {
                        if (c.serverId == id) {
                            editIndex = AppData.getInstance().zones.indexOf(c);
                            conditionDevice = c;
                            break;
                        }
                    }

                    // load the devices stored for this condition
                    ConditionDeviceDaoImpl conditionDeviceDao =
                            (ConditionDeviceDaoImpl) DataModelManager.INSTANCE.conditionDeviceDao();
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ConditionDevice where ConditionDevice.conditionId = ? and ConditionDevice.markDeleted = 0",
                            1);
                    query.bindLong(1, id);
                    new ConditionDeviceLiveData(conditionDeviceDao, conditionDeviceDao.database.getQueryExecutor(), query).getLiveData().observe(getActivity(),
                            new Observer<List<ConditionDevice>>() {
                        @Override
                        public void onChanged(List<ConditionDevice> list) {
                            if (list != null) {
                                for (ConditionDevice condition : list) {
                                    conditionDevicesById.put(condition.deviceId, condition);
                                }
                            }

                            List<ConditionDevice> activeStatuses = new ArrayList<>();
                            // Rows staged for this condition in zoneSettings take priority over
                            // the stored rows, in the same way as for actions.
                            if (AppData.getInstance().zoneSettings.get(conditionDevice) != null ||
                                    AppData.getInstance().pendingZoneStatuses.size() > 0) {
                                List<ConditionDevice> staged = AppData.getInstance().zoneSettings.get(conditionDevice);
                                activeStatuses.addAll(staged != null ? staged : list);
                            } else {
                                activeStatuses.addAll(list);
                            }
                            // The first active row supplies the shared temperature. With no rows
                            // it becomes 0.
                            temperature = activeStatuses.size() > 0 ? activeStatuses.get(0).temperature : 0f;
                            // selected devices
                            for (ConditionDevice t : activeStatuses) {
                                selectedDevices.put(t.deviceId, new DeviceState(t));
                            }
                        }
                    });
                } else {
                    // A new condition gets a fresh uuid, the type given by typeIndex and a
                    // temperature of 0.
                    conditionDevice = new Condition();
                    conditionDevice.uuid = UUID.randomUUID().toString();
                    conditionDevice.type = Condition.ConditionType.fromInt(typeIndex);
                    temperature = 0f;
                }
                break;
        }

        // Filters the sector's devices into candidateDevices, and also into thermostats or
        // pirSensors, only once. Any later emission is ignored while candidateDevices is
        // non-empty.
        viewModel.groupDevices.observe(getActivity(), new Observer<List<Device>>() {
            @Override
            public void onChanged(List<Device> list) {
                if (candidateDevices.size() > 0) {
                    return;
                }
                for (Device d : list) {
                    // keep devices of the included types, or any type not excluded when none are included
                    if (!((includedDeviceTypes.size() == 0 && !excludedDeviceTypes.contains(d.deviceType)) ||
                            includedDeviceTypes.contains(d.deviceType))) {
                        continue;
                    }

                    // Thermostats are dropped entirely when editing an action, even when their
                    // type passes the filter.
                    if (Device.isThermostatAlt(d.deviceType)) {
                        if (mode == AppData.TriggerType.Action) {
                            continue;
                        }
                        thermostats.add(d);
                    }

                    if (d.deviceType == Device.DeviceType.PIRSensor) {
                        pirSensors.add(d);
                    }

                    candidateDevices.add(d);
                }
                // Builds the list only after each room's devices have arrived and, in gateway
                // mode, after the gateways have arrived too. onUserGatewaysSuccess repeats this
                // same check because its reply may come before or after the devices.
                if (devicesByRoom.size() == rooms.size() && rooms.size() > 0) {
                    if (!gatewayMode || userGateways.size() > 0) {
                        refreshList();
                    }
                }
            }
        });

        // For each room, starts observing that room's non-master devices. DeviceGroupObserver
        // receives this loader and the room.
        viewModel.groupScenes.observe(getActivity(), new DeviceLoader() {
            @Override
            public void onChanged(List<Group> list) {
                rooms.clear();
                for (Group r : list) {
                    rooms.add(r);
                    ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).observeNonMasters(r.serverId)
                            .observe(getActivity(), new DeviceGroupObserver(this, r));
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof ActionSettingActivity) {
            ((ActionSettingActivity) (getActivity())).backHandler = null;
        }
        if (getActivity() instanceof ActionCreateActivity) {
            ((ActionCreateActivity) (getActivity())).backCallback = null;
        }

    }

    /**
     * Redraws the screen from the fields. It shows the radio group for mode and typeIndex, checks
     * the option for typeIndex, and then refreshes the gateway list or regroups candidateDevices
     * by room. It is called after loads, radio clicks and temperature steps; an existing adapter
     * is only notified.
     */
    public void refreshList() {
        if (gatewayMode) {
            if (typeIndex >= 113 && typeIndex <= 115) {
                triggerDeviceAvailabilityRadioGroup.setVisibility(View.VISIBLE);
                // For example, typeIndex 114 checks the second gateway option.
                triggerGatewayAvailabilityButtons.get(typeIndex - 113).setChecked(true);
            }

            if (recyclerView.getAdapter() == null) {
                gatewayAdapter = new GatewayAdapter();
                recyclerView.setAdapter(gatewayAdapter);
            } else {
                gatewayAdapter.notifyDataSetChanged();
            }
        } else {
            switch (mode) {
                case Trigger:
                    header1.setText(R.string.when);
                    // A typeIndex of -1, meaning none was passed, falls back to the first dimmer
                    // option.
                    if (typeIndex == -1) {
                        triggerDimmerRadioGroup.setVisibility(View.VISIBLE);
                        triggerDimmerRadioButtons.get(0).setChecked(true);
                    }
                    if (typeIndex >= 101 && typeIndex <= 102) {
                        triggerThermostatRadioGroup.setVisibility(View.VISIBLE);
                        triggerThermostatRadioButtons.get(typeIndex - 101).setChecked(true);

                        // Type 101 shows the below-threshold row and type 102 the above-threshold
                        // row. Both labels display the single shared temperature.
                        tempBelowLayout.setVisibility(typeIndex == 101 ? View.VISIBLE : View.GONE);
                        tempAboveLayout.setVisibility(typeIndex == 102 ? View.VISIBLE : View.GONE);

                        tempAboveTextView.setText(UiHelper.formatDegrees(temperature));
                        tempBelowTextView.setText(UiHelper.formatDegrees(temperature));
                    }
                    if (typeIndex >= 107 && typeIndex <= 109) {
                        triggerDimmerRadioGroup.setVisibility(View.VISIBLE);
                        triggerDimmerRadioButtons.get(typeIndex - 107).setChecked(true);
                    }
                    if (typeIndex >= 103 && typeIndex <= 106) {
                        triggerPirRadioGroup.setVisibility(View.VISIBLE);
                        // Options without matching devices are hidden. With no thermostats, 103
                        // and 104 disappear; with no PIR sensors, 105 and 106 disappear.
                        if (thermostats.size() == 0) {
                            triggerPirRadioButtons.get(0).setVisibility(View.GONE);
                            triggerPirRadioButtons.get(1).setVisibility(View.GONE);
                        }
                        if (pirSensors.size() == 0) {
                            triggerPirRadioButtons.get(2).setVisibility(View.GONE);
                            triggerPirRadioButtons.get(3).setVisibility(View.GONE);
                        }
                        triggerPirRadioButtons.get(typeIndex - 103).setChecked(true);
                        // Narrows the rows to thermostats for 103 and 104, or to PIR sensors for
                        // 105 and 106. The field now refers to that list object itself.
                        candidateDevices = typeIndex >= 103 && typeIndex <= 104 ? thermostats : pirSensors;

                        if (typeIndex == 106) {
                            // The label shows only whole hours. For example, 7200 seconds gives 2
                            // hours and 5400 gives 1. Anything under 3600 shows no hour part.
                            int hours = holdTime >= 3600 ? holdTime / 3600 : 0;
                            String hourString = hours == 0 ? "" :
                                    String.valueOf(hours) + " " + getString(R.string.hour);
                            triggerPirRadioButtons.get(3).setText(String.format("%s %s",
                                    getString(R.string.motion_not_detected_for), hourString));
                        }
                    }

                    if (typeIndex >= 110 && typeIndex <= 112) {
                        triggerDeviceAvailabilityRadioGroup.setVisibility(View.VISIBLE);
                        triggerDeviceAvailabilityButtons.get(typeIndex - 110).setChecked(true);
                    }

                    break;
                case Action:
                    header1.setText(R.string.then);
                    durationLayout.setVisibility(View.VISIBLE);
                    durationLabel.setText(typeIndex == 3 ? R.string.turn_off_after : R.string.duration);
                    // Durations above 10 seconds are split into hours and minutes, and leftover
                    // seconds are not shown. Durations of 10 or less show seconds only. For
                    // example, 5430 gives 1 hour plus 1830 remaining seconds, shown as 30 minutes,
                    // while 8 gives 8 seconds.
                    int hours = duration > 10 ? duration / (60 * 60) : 0;
                    int remainingSeconds = duration > 10 ? duration % (60 * 60) : 0;
                    int seconds = duration > 10 ? 0 : duration;
                    String text = new StringBuilder(new StringBuilder(hours == 0 ? "" :
                            String.format("%s %s", String.valueOf(hours), getString(R.string.hour)))
                            .append(remainingSeconds == 0 ? "" :
                                    String.format(" %s %s", String.valueOf(remainingSeconds / 60), getString(R.string.minute)))
                            .toString())
                            .append(seconds == 0 ? "" :
                                    String.format(" %s %s", String.valueOf(seconds), getString(R.string.second))).toString();
                    durationValue.setText(text);

                    break;
                case Condition:
                    header1.setText(R.string.and);
                    // Same threshold display as the thermostat triggers, but using the condition
                    // radio group.
                    if (typeIndex >= 101 && typeIndex <= 102) {
                        conditionTemperatureRadioGroup.setVisibility(View.VISIBLE);
                        conditionTemperatureRadioButtons.get(typeIndex - 101).setChecked(true);
                        tempBelowLayout.setVisibility(typeIndex == 101 ? View.VISIBLE : View.GONE);
                        tempAboveLayout.setVisibility(typeIndex == 102 ? View.VISIBLE : View.GONE);
                        tempAboveTextView.setText(UiHelper.formatDegrees(temperature));
                        tempBelowTextView.setText(UiHelper.formatDegrees(temperature));
                    }
                    if (typeIndex >= 105 && typeIndex <= 106) {
                        conditionRadioGroup.setVisibility(View.VISIBLE);
                        conditionRadioButtons.get(typeIndex - 105).setChecked(true);
                    }
                    break;
            }
            // devices that belong to no room go to the ungrouped section
            List<Device> grouped = new ArrayList<>();
            groupItems.clear();
            for (Group r : rooms) {
                GroupItem groupItem = new GroupItem(r);
                List<GroupDevice> roomDevices = devicesByRoom.get(r);
                if (roomDevices != null) {
                    for (Device d : candidateDevices) {
                        long id = d.serverId;
                        for (GroupDevice rd : roomDevices) {
                            if (id == rd.deviceId) {
                                // position is the index this room will take among the group items.
                                // Ungrouped devices get the index after the last room added.
                                DeviceItem deviceItem = new DeviceItem(d, groupItems.size());

                                // A device listed in two rooms appears under both, and it is kept
                                // out of the ungrouped section.
                                grouped.add(d);
                                groupItem.addSubItem(deviceItem);
                            }
                        }
                    }
                    // Rooms with no candidate devices get no row.
                    if (groupItem.getSubItemsCount() > 0) {
                        groupItems.add(groupItem);
                    }
                }
            }

            // A null group marks the ungrouped section. Its header shows the ungrouped label and
            // the default icon.
            GroupItem ungrouped = new GroupItem(null);
            for (Device d : candidateDevices) {
                if (!grouped.contains(d)) {
                    DeviceItem deviceItem2 = new DeviceItem(d, groupItems.size());
                    ungrouped.addSubItem(deviceItem2);
                }
            }
            if (ungrouped.getSubItemsCount() > 0) {
                groupItems.add(ungrouped);
            }

            // The adapter is created once and notified afterwards. Code that sets it to null
            // forces a new one on the next call.
            if (recyclerView.getAdapter() == null) {
                groupAdapter = new GroupAdapter(groupItems);
                recyclerView.setAdapter(groupAdapter);
            } else {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    // Group Adapter
    public class GroupAdapter extends FlexibleAdapter<GroupItem> {

        public GroupAdapter(List<GroupItem> items) {
            super(items);
        }
    }

    /**
     * Where a group photo comes from. loadGroupIcon loads a remote address for URL, parses a URI
     * for URI, and shows a placeholder for OTHER.
     */
    public enum PhotoSource {
        URL,
        URI,
        OTHER
    }

    // GroupItem
    public class GroupItem extends AbstractExpandableItem {
        public final Group group;

        public GroupItem(Group group) {
            this.group = group;
            // Room rows start collapsed, so only the headers show until one is expanded.
            mExpanded = false;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_view_timer_group_item;
        }

        /**
         * Two items are equal when their groups are equal. Two ungrouped items, with null groups,
         * are also equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GroupItem)) {
                return false;
            }
            Group other = ((GroupItem) obj).group;
            return other == null ? group == null : other.equals(group);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new GroupViewHolder(view, adapter);
        }


        /**
         * Has two paths. A CHANGE_PAYLOAD refresh recomputes only the tri-state check and colours;
         * a full bind also sets the name and icon.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            final GroupViewHolder h = (GroupViewHolder) holder;
            holder.itemView.setTag(this);

            // open/close button
            h.expandIndicator.setVisibility(GroupItem.this.getSubItemsCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            h.expandIndicator.setImageResource(mExpanded ? R.drawable.collapse : R.drawable.expand);

            Boolean checkedState = null;
            // get checked state
            if (payloads.equals(CHANGE_PAYLOAD)) {
                boolean canSelect = false;
                if (GroupItem.this.mSubItems != null) {
                    // Both flags start true. Each selected device clears sectionNotSelected, and
                    // each unselected device clears sectionSelected.
                    boolean sectionSelected = true;
                    boolean sectionNotSelected = true;
                    for (DeviceItem device : (List<DeviceItem>) GroupItem.this.mSubItems) {
                        // The header is enabled when at least one of its devices is selectable.
                        if (device.isSelectable()) {
                            canSelect = true;
                        }
                        if (selectedDevices.containsKey(device.device.serverId)) {
                            sectionNotSelected = false;
                        } else {
                            sectionSelected = false;
                        }
                    }
                    // TRUE when every device is selected and FALSE when none is. Mixed leaves both
                    // flags false and gives null; for example, 1 of 3 devices selected shows the
                    // indeterminate state.
                    checkedState = sectionSelected == sectionNotSelected ? null :
                            sectionSelected ? Boolean.TRUE : Boolean.FALSE;
                } else {
                    checkedState = Boolean.FALSE;
                }

                h.checkedState = checkedState;
                h.checkBox.setState(h.checkedState);
                CompoundButtonCompat.setButtonTintList(h.checkBox, canSelect ?
                        getResources().getColorStateList(R.color.able_checkbox) :
                        getResources().getColorStateList(R.color.disable_checkbox));
                h.checkBox.setEnabled(canSelect);
                h.name.setTextColor(canSelect ? getResources().getColor(R.color.able_checkbox) :
                        getResources().getColor(R.color.disable_checkbox));
            } else {
                if (GroupItem.this.group == null) {
                    h.name.setText(R.string.ungrouped);
                } else {
                    h.name.setText(GroupItem.this.group.name);
                }

                boolean canSelect = false;
                if (GroupItem.this.mSubItems != null) {
                    boolean sectionSelected = true;
                    boolean sectionNotSelected = true;
                    for (DeviceItem device : (List<DeviceItem>) GroupItem.this.mSubItems) {
                        if (device.isSelectable()) {
                            canSelect = true;
                        }
                        if (selectedDevices.containsKey(device.device.serverId)) {
                            sectionNotSelected = false;
                        } else {
                            sectionSelected = false;
                        }
                    }
                    checkedState = (sectionSelected == sectionNotSelected) ? null : (sectionSelected ? Boolean.TRUE : Boolean.FALSE);
                } else {
                    checkedState = Boolean.FALSE;
                }
                h.checkedState = checkedState;
                h.checkBox.setState(h.checkedState);
                // update checkbox state and accept user clicks
                CompoundButtonCompat.setButtonTintList(h.checkBox, canSelect ?
                        getResources().getColorStateList(R.color.able_checkbox) :
                        getResources().getColorStateList(R.color.disable_checkbox));
                h.checkBox.setEnabled(canSelect);
                h.name.setTextColor(canSelect ? getResources().getColor(R.color.able_checkbox) :
                        getResources().getColor(R.color.disable_checkbox));

                // Stops the photo observation left from the room this reused row showed before, so
                // a late result cannot replace the new icon.
                h.photo.release();
                if (GroupItem.this.group == null) {
                    h.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity()
                            .getApplicationContext(), 0));
                } else if (GroupItem.this.group.usePhoto) {
                    // Waits for the room's photo row. A null result leaves the icon as it is.
                    h.photo.observe(getActivity(), ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(GroupItem.this.group.serverId), groupPhoto -> {
                        if (groupPhoto != null) {
                            h.loadGroupIcon(toPhotoPair(groupPhoto));
                        }
                    });
                } else {
                    h.icon.setImageDrawable(UiHelper.getGroupIcon(getActivity().getApplicationContext(), group.iconId));
                }


            }

        }

        /**
         * A URL takes precedence over a URI. With neither, it returns OTHER with a null string,
         * and loadGroupIcon shows the placeholder.
         */
        public final Pair<String, PhotoSource> toPhotoPair(GroupPhoto groupPhoto) {
            if (groupPhoto.photoUrl != null) {
                return new Pair<>(groupPhoto.photoUrl, PhotoSource.URL);
            } else if (groupPhoto.photoUri != null) {
                return new Pair<>(groupPhoto.photoUri, PhotoSource.URI);
            } else {
                return new Pair<>(null, PhotoSource.OTHER);
            }
        }
    }

    // GroupViewHolder
    public class GroupViewHolder extends ExpandableViewHolder {


        @BindView(R.id.group_icon)
        public ImageView icon;
        @BindView(R.id.group_name)
        public TextView name;
        @BindView(R.id.group_checkbox)
        public IndeterminateCheckBox checkBox;
        @BindView(R.id.expand_arrow)
        public ImageView expandIndicator;

        /**
         * The state last applied by bindViewHolder. The listener compares new states with it to
         * skip repeats.
         */
        public Boolean checkedState;
        public final RowPhoto photo = new RowPhoto();

        public GroupViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, itemView);
            // Row clicks go to ExpandableViewHolder's own click handling, while the checkbox has
            // its own listener.
            view.setOnClickListener(this);

            checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox indeterminateCheckBox, Boolean state) {
                    // Reacts only to a user's touch. State set by code, as in bindViewHolder,
                    // happens while the box is not pressed and is ignored.
                    if (!checkBox.isPressed()) {
                        return;
                    }

                    if (checkedState == state) {
                        return;
                    }
                    List<DeviceItem> list = ((GroupItem) (itemView.getTag())).mSubItems;

                    // from the mixed state select all unless every selectable device is already selected
                    boolean checked;
                    // Ends with false only when every selectable device is already selected. For
                    // example, if A is selected and B is not, B sets true and stops the loop, so
                    // both get selected. With no selectable devices it stays true.
                    if (checkedState == null) {
                        checked = true;
                        for (DeviceItem item : list) {
                            if (!item.isSelectable()) {
                                continue;
                            }
                            if (!selectedDevices.containsKey(item.device.serverId)) {
                                checked = true;
                                break;
                            }
                            checked = false;
                        }
                    } else {
                        // A checked header unchecks all its devices, and an unchecked one checks
                        // all of them.
                        checked = !checkedState;
                    }
                    if (list != null) {
                        for (DeviceItem item : list) {
                            if (!item.isSelectable()) {
                                continue;
                            }
                            // update both the item and ui after user clicks checkbox
                            if (checked && selectedDevices.get(item.device.serverId) == null) {
                                selectedDevices.put(item.device.serverId, new DeviceState());
                            } else if (!checked && selectedDevices.get(item.device.serverId) != null) {
                                selectedDevices.remove(item.device.serverId);
                            }
                        }
                    }

                    // Redraws every row with the payload so that the headers and device rows
                    // reflect the new selection.
                    groupAdapter.notifyItemRangeChanged(
                            0, groupAdapter.getItemCount(), CHANGE_PAYLOAD);
                }
            });
        }

        /**
         * Loads the room image into the icon with Glide, according to the source.
         */
        public void loadGroupIcon(Pair<String, PhotoSource> photo) {
            String url = photo.first;
            switch (photo.second) {
                case URL:
                    Glide.with(getActivity())
                            .load(url)
                            .into(icon);
                    break;
                case URI:
                    Uri uri = Uri.parse(url);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                            .asDrawable();
                    requestBuilder.load(uri);
                    requestBuilder.into(icon);
                    break;
                default:
                    Glide.with(getActivity())
                            .load(R.drawable.group_photo_placeholder)
                            .into(icon);
            }
        }

        @Override
        public void expandView(int flatPosition) {
            // The arrow is swapped before the expansion runs, and collapseView mirrors this.
            expandIndicator.setImageResource(R.drawable.collapse);
            super.expandView(flatPosition);
        }

        @Override
        public void collapseView(int flatPosition) {
            expandIndicator.setImageResource(R.drawable.expand);
            super.collapseView(flatPosition);
        }
    }

    // DeviceItem
    public class DeviceItem extends AbstractFlexibleItem {

        public final Device device;
        public final int position;

        public DeviceItem(Device device, int position) {
            this.device = device;
            this.position = position;
        }

        @Override
        public int getLayoutRes() {
            // SmartPlug is checked first, so it always gets the plain layout. RGB-CCT devices get
            // the tunable-white layout, thermostats get the thermostat layout, and everything else
            // gets the plain one.
            return device.deviceType == Device.DeviceType.SmartPlug ?
                    R.layout.recycler_view_scene_details_item :
                    device.isRgbcctDevice() ?
                            R.layout.recycler_view_scene_details_twdimmer_item :
                            Device.isThermostatAlt(device.deviceType) ?
                                    R.layout.recycler_view_scene_details_thermostat_item :
                                    R.layout.recycler_view_scene_details_item;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DeviceItem) {
                DeviceItem other = (DeviceItem) o;
                // Requires the same device and the same room index. A device listed in two rooms
                // gives two unequal items.
                return other.position == position && other.device.equals(device);
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new DeviceViewHolder(view, adapter);
        }

        /**
         * Only motion triggers restrict the choice. PIR sensors are disabled for 103 and 104, and
         * thermostats for 105 and 106; every other case allows any listed device.
         */
        public boolean isSelectable() {
            if (mode == AppData.TriggerType.Trigger) {
                if ((typeIndex == 103 || typeIndex == 104) &&
                        device.deviceType == Device.DeviceType.PIRSensor) {
                    return false;
                }
                if ((typeIndex == 105 || typeIndex == 106) &&
                        Device.isThermostatAlt(device.deviceType)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            final DeviceViewHolder h = (DeviceViewHolder) holder;
            holder.itemView.setTag(this);

            DeviceState state = selectedDevices.get(device.serverId);
            // An unselected device shows the defaults: power on, level 100 and colour step 1.
            // Nothing is stored until it is selected.
            if (state == null) {
                state = new DeviceState();
            }

            // Level, colour and power controls are filled only for actions. Triggers and
            // conditions show just the name and checkbox.
            if (ActionDeviceFragment.this.mode == AppData.TriggerType.Action) {
                // Relay devices hide the level bar and percentage. INVISIBLE keeps their space in
                // the row.
                int visibility = device.isNonRelayDevice() ? View.VISIBLE : View.INVISIBLE;
                if (h.seekBar != null && h.percentage != null) {
                    h.seekBar.setVisibility(visibility);
                    h.percentage.setVisibility(visibility);

                    h.seekBar.setProgress(state.level);
                    h.percentage.setTextColor(getResources().getColor(R.color.colorMainText));
                    h.percentage.setText(state.level + "%");
                }
                if (device.isRgbcctDevice() &&
                        h.twSeekbar != null && h.colorTemperature != null) {
                    h.presetsLayout.setVisibility(View.GONE);

                    h.twSeekbar.setProgress(state.cctLevel);
                    h.colorTemperature.setText(device.getKelvinForIndex(state.cctLevel) + "K");
                }

                if (Device.isThermostatAlt(device.deviceType)) {
                    ThermostatSettings deviceThermostatSettings = thermostatSettings.get(device.serverId);
                    if (deviceThermostatSettings != null) {
                        h.comfortTemperature.setText(UiHelper.formatDegrees(deviceThermostatSettings.homeThreshold));
                        h.ecoTemperature.setText(UiHelper.formatDegrees(deviceThermostatSettings.nightThreshold));
                        h.minTemperature.setText(UiHelper.formatDegrees(deviceThermostatSettings.awayThreshold));
                    }
                } else {
                    // The power button lights up when the stored power value is 1.
                    h.powerButton.setSelected(state.power == 1);
                }
            }

            h.name.setText(device.name);

            h.checkBox.setChecked(selectedDevices.containsKey(device.serverId));
            CompoundButtonCompat.setButtonTintList(h.checkBox, isSelectable() ?
                    getResources().getColorStateList(R.color.able_checkbox) :
                    getResources().getColorStateList(R.color.disable_checkbox));
            h.checkBox.setEnabled(isSelectable());
            h.name.setTextColor(isSelectable() ?
                    getResources().getColor(R.color.able_checkbox) :
                    getResources().getColor(R.color.disable_checkbox));
            // The value controls show only when editing an action and the device is checked, so
            // unchecked rows stay compact.
            h.sceneControlsLayout.setVisibility(ActionDeviceFragment.this.mode == AppData.TriggerType.Action &&
                    h.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            if (h.presetsLayout != null) {
                h.presetsLayout.setVisibility(ActionDeviceFragment.this.mode == AppData.TriggerType.Action &&
                        h.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            }


        }

    }

    /**
     * Handles one device row's checkbox, power button and two seek bars. It listens to both bars
     * and tells them apart by comparing the bar with the seekBar field.
     */
    public class DeviceViewHolder extends FlexibleViewHolder implements OnSeekChangeListener {

        @BindView(R.id.scene_controls_layout)
        public ConstraintLayout sceneControlsLayout;

        @BindView(R.id.device_name)
        public TextView name;

        @BindView(R.id.checkbox)
        public CheckBox checkBox;
        @BindView(R.id.seekbar)
        public IndicatorSeekBar seekBar;
        @BindView(R.id.percentage)
        public TextView percentage;
        @BindView(R.id.power_button)
        public Button powerButton;
        @BindView(R.id.circadian_button)
        public TextView circadianBtn;
        @BindViews({R.id.preset1_button, R.id.preset2_button, R.id.preset3_button, R.id.preset4_button})
        public List<TextView> presetBtns;
        @BindView(R.id.preset_controls_layout)
        public ConstraintLayout presetsLayout;
        @BindView(R.id.tw_seekbar)
        public IndicatorSeekBar twSeekbar;
        @BindView(R.id.tw_temperature)
        public TextView colorTemperature;

        @BindView(R.id.comfort_temp)
        public TextView comfortTemperature;
        @BindView(R.id.eco_temp)
        public TextView ecoTemperature;
        @BindView(R.id.min_temp)
        public TextView minTemperature;


        public DeviceViewHolder(final View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);

            // seekbar
            if (seekBar != null) {
                seekBar.setOnSeekChangeListener(this);
            }
            if (twSeekbar != null) {
                twSeekbar.setOnSeekChangeListener(this);
            }
        }

        @Override
        public void onIndicatorSetup(IndicatorSeekBar seekBar) {
            // The third argument is true for the colour-temperature bar and false for the level
            // bar.
            SeekBarUtils.setTuningMode(seekBar, true, seekBar != DeviceViewHolder.this.seekBar);
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            DeviceItem item = (DeviceItem) itemView.getTag();
            Device device = item.device;
            lastSeekState.value = device;
            lastSeekState.visible = seekBar != DeviceViewHolder.this.seekBar;
            lastSeekState.enabled = true;

            SeekBarUtils.setTuningMode(seekBar, false, seekBar != DeviceViewHolder.this.seekBar);

            // Turn on power button
            if (seekBar == DeviceViewHolder.this.seekBar) {
                powerButton.setSelected(true);
            }
            if (circadianBtn != null) {
                clearPresetSelection();
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            lastSeekState.enabled = false;
            lastSeekState.value = null;

            DeviceItem item = (DeviceItem) itemView.getTag();
            Device device = item.device;
            // The device must already be selected, because its controls are visible only then. The
            // state found here is updated and put back.
            int percent = seekBar.getProgress();

            DeviceState deviceState = selectedDevices.get(device.serverId);
            String suffix = "%";

            if (seekBar == DeviceViewHolder.this.twSeekbar) { // tunable white seekbar
                deviceState.cctLevel = percent;
            } else {

                // The level bar never stores 0. For example, releasing it at 0 moves it back to 1
                // and stores level 1 with power on; switching off goes through the power button.
                if (percent < 1) {
                    seekBar.setProgress(1);
                    SeekBarUtils.setProgress(seekBar, 1);
                    percent = 1;
                }

                deviceState.level = percent;
                percentage.setText(percent + suffix);
                if (deviceState.power != PowerState2.On.getValue()) {
                    deviceState.power = PowerState2.On.getValue();
                }
            }
            changed = true;
            selectedDevices.put(device.serverId, deviceState);

            if (device.isRgbcctDevice()) {
                clearPresetSelection();
            }

            // Redraws all rows with the payload so the room header follows the new state.
            groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), CHANGE_PAYLOAD);
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only updates the labels while dragging. The value is stored in onStopTrackingTouch.
            int progress = seekParams.progress;
            if (seekParams.seekBar == seekBar) {
                SeekBarUtils.setProgress(seekParams.seekBar, progress);
                percentage.setText(progress + "%");
            } else {
                SeekBarUtils.setWarmWhiteProgress(seekParams.seekBar, progress);
                DeviceItem item = (DeviceItem) itemView.getTag();
                Device device = item.device;

                colorTemperature.setText(device.getKelvinForIndex(progress) + "K");
            }
        }

        @Override
        public String formatIndicatorText(IndicatorSeekBar seekBar, float value) {
            // The value is rounded first, for example 42.6 to 43. It is then shown in Kelvin from
            // the low-range or standard table, depending on the device's ledType.
            int percent = Math.round(value);
            return String.valueOf(((DeviceItem) itemView.getTag()).device.ledType == RangeMode.LowerRange ?
                    Device.getKelvinLowRange(percent) :
                    Device.getKelvinStandard(percent));
        }

        public void clearPresetSelection() {
            for (TextView button : presetBtns) {
                button.setSelected(false);
            }
            if (circadianBtn != null) {
                circadianBtn.setSelected(false);
            }
        }

        public void onCheckBoxClicked(CheckBox box) {
            DeviceItem item = (DeviceItem) itemView.getTag();
            // A new selection gets the default DeviceState, and unchecking drops the device's
            // settings. A full refresh follows so the row's controls appear or disappear.
            if (box.isChecked() && selectedDevices.get(item.device.serverId) == null) {
                selectedDevices.put(item.device.serverId, new DeviceState());
            } else if (!box.isChecked() && selectedDevices.get(item.device.serverId) != null) {
                selectedDevices.remove(item.device.serverId);
            }
            groupAdapter.notifyDataSetChanged();
        }

        public void onPowerButtonClicked(Button button) {
            Device device = ((DeviceItem) itemView.getTag()).device;
            DeviceState deviceState = selectedDevices.get(device.serverId);
            changed = true;
            // Turning on raises level 0 to 1 for dimmable devices, and turning off sets level 0.
            // For example, switching a dimmer off and then on leaves it at level 1, not its
            // earlier level.
            if (!button.isSelected()) {
                button.setSelected(true);
                deviceState.power = PowerState2.On.getValue();
                if (deviceState.level.intValue() == 0 && device.isNonRelayDevice()) {
                    deviceState.level = 1;
                }
            } else {
                button.setSelected(false);
                deviceState.power = PowerState2.Off.getValue();
                deviceState.level = 0;
            }
            if (seekBar != null) {
                int level = deviceState.level;
                seekBar.setProgress(level);
                SeekBarUtils.setProgress(seekBar, level);
            }
            if (percentage != null) {
                percentage.setText(deviceState.level + "%");
            }
            if (presetBtns != null) {
                clearPresetSelection();
            }
            groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), CHANGE_PAYLOAD);
        }
    }

    /**
     * One row per gateway in userGateways. Check changes reach GatewayCheckListener together with
     * the gateway.
     */
    public class GatewayAdapter extends RecyclerView.Adapter {
        public final ActionDeviceFragment fragment = ActionDeviceFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_action_member_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            GatewayAdapter.ViewHolder holder = (GatewayAdapter.ViewHolder) holder1;
            Gateway item = userGateways.get(position);
            holder.email.setText(item.name);
            if (selectedGatewayUuids.contains(item.uuid)) {
                holder.checkBox.setChecked(true);
            }
            // The listener is attached after the initial check, so that check is not reported to
            // this gateway's listener.
            holder.checkBox.setOnCheckedChangeListener(new GatewayCheckListener(this, item));
        }

        @Override
        public int getItemCount() {
            return userGateways.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.email)
            public TextView email;
            @BindView(R.id.checkbox)
            public AppCompatCheckBox checkBox;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Refuses an empty choice with a warning. In gateway mode it checks gateways; otherwise it
     * checks devices.
     */
    public final boolean validateSelection() {

        if (gatewayMode) {
            if (selectedGatewayUuids.size() == 0) {
                warningDialog.showWarning(getString(R.string.generic_no_gateway_warning), null);
                return false;
            }
        } else if (selectedDevices.size() == 0) {
            warningDialog.showWarning(getString(R.string.generic_no_device_warning), null);
            return false;
        }

        return true;
    }

    // true when the type or the selection differs from the stored one
    public static boolean hasChangesFor(ActionDeviceFragment fragment) {
        return fragment.hasChanges();
    }

    public final boolean hasChanges() {
        Bundle args = this.getArguments();
        // A type changed with the radio buttons counts as a change, even when the devices are the
        // same.
        if (typeIndex != args.getInt("type_index", -1)) {
            return true;
        }
        if (gatewayMode) {
            // Gateway selection is compared as sets of uuids, so order does not matter.
            return !(triggerDevicesByUuid.keySet().containsAll(selectedGatewayUuids)
                    && selectedGatewayUuids.containsAll(triggerDevicesByUuid.keySet()) && !changed);
        }
        List<Long> newList = new ArrayList<>(selectedDevices.keySet());
        List<Long> oldList;
        switch (mode) {
            case Trigger:
                oldList = new ArrayList<>(triggerDevicesById.keySet());
                break;
            case Action:
                oldList = new ArrayList<>(actionDevicesById.keySet());
                break;
            case Condition:
                oldList = new ArrayList<>(conditionDevicesById.keySet());
                break;
            default:
                oldList = new ArrayList<>();
        }
        // Sets are compared regardless of order. For example, old [5, 7] and new [7, 5] are
        // unchanged unless changed is set by a value edit.
        return !(oldList.containsAll(newList) && newList.containsAll(oldList) && !changed);
    }

    /**
     * Stages the edit in AppData rather than writing rows. Kept and new rows go into the live
     * lists, stored rows no longer selected go into the pending lists, and dirty is then raised if
     * hasChanges reports a difference.
     */
    public final void save() {
        List<Long> selectedList = new ArrayList<>(selectedDevices.keySet());
        List<Long> retainList = new ArrayList<>();
        switch (mode) {
            case Trigger:
                action.type = Trigger.TriggerType.fromInt(typeIndex);
                AppData.getInstance().pinCodes = action;

                List<Long> ids = new ArrayList<>(triggerDevicesById.keySet());
                List<String> sectorUuids = new ArrayList<>(triggerDevicesByUuid.keySet());
                // Both trigger lists are rebuilt from scratch on each save.
                AppData.getInstance().rooms = new ArrayList<>();
                AppData.getInstance().pendingRooms = new ArrayList<>();
                if (gatewayMode) {
                    for (String Observer : selectedGatewayUuids) {
                        TriggerDevice temp = new TriggerDevice();
                        // A stored gateway row is reused and removed from sectorUuids. What
                        // remains there afterwards are gateways the user unticked.
                        if (sectorUuids.contains(Observer)) {
                            temp = triggerDevicesByUuid.get(Observer);
                            AppData.getInstance().rooms.add(temp);
                            sectorUuids.remove(Observer);
                            continue;
                        }
                        temp.gatewayUuid = Observer;
                        temp.triggerId = action.serverId;
                        AppData.getInstance().rooms.add(temp);
                    }
                    for (String Observer : sectorUuids) {
                        AppData.getInstance().pendingRooms.add(triggerDevicesByUuid.get(Observer));
                    }
                    // In gateway mode every stored device row of this trigger is scheduled for
                    // removal.
                    for (long id : ids) {
                        AppData.getInstance().pendingRooms.add(triggerDevicesById.get(id));
                    }

                    AppData appData = AppData.getInstance();
                    // gateway triggers drop the device conditions (types 101 to 200)
                    for (Condition c : new ArrayList<>(appData.zones)) {
                        // The loop walks a copy, so removing from appData.zones inside it does not
                        // disturb the iteration. Only items with a positive serverId are added to
                        // the pending list; the rest are just dropped.
                        if (c.type.getValue() > 100 && c.type.getValue() <= 200) {
                            if (c.serverId > 0) {
                                appData.pendingZones.add(c);
                            }
                            appData.zones.remove(c);
                        }
                    }
                    // and the device actions (types above 2)
                    for (Action a : new ArrayList<>(appData.modes)) {
                        // Same removal for actions whose type value is above 2, using a copy of
                        // appData.modes.
                        if (a.type.getValue() > 2) {
                            if (a.serverId > 0) {
                                appData.pendingModeSettings.add(a);
                            }
                            appData.modes.remove(a);
                        }
                    }

                } else {
                    // Stored rows for still-selected devices are updated in place. New rows get
                    // the device id and the trigger's serverId after applyToTrigger.
                    for (long id : selectedList) {
                        TriggerDevice temp = new TriggerDevice();
                        if (ids.contains(id)) {
                            temp = selectedDevices.get(id).applyToTrigger(triggerDevicesById.get(id));
                            AppData.getInstance().rooms.add(temp);
                            // Long.valueOf makes this a removal by value rather than by index.
                            ids.remove(Long.valueOf(id));
                            continue;
                        }
                        temp = selectedDevices.get(id).applyToTrigger(temp);
                        temp.deviceId = id;
                        temp.triggerId = action.serverId;
                        AppData.getInstance().rooms.add(temp);
                    }
                    // Stored device rows and gateway rows that were not kept are scheduled for
                    // deletion.
                    for (long id : ids) {
                        AppData.getInstance().pendingRooms.add(triggerDevicesById.get(id));
                    }
                    for (String uuid : sectorUuids) {
                        AppData.getInstance().pendingRooms.add(triggerDevicesByUuid.get(uuid));
                    }
                }

                break;
            case Action:
                triggerDevice.type = Action.ActionType.fromInt(typeIndex);
                // update action duration
                triggerDevice.duration = duration;
                // modeSettings is keyed by the action object, so the old entry is removed before
                // the slot is replaced with the edited action.
                if (editIndex != -1) {
                    AppData.getInstance().modeSettings.remove(AppData.getInstance().modes.get(editIndex));
                    AppData.getInstance().modes.set(editIndex, triggerDevice);
                } else {
                    AppData.getInstance().modes.add(triggerDevice);
                }
                List<Long> deviceIds = new ArrayList<>(actionDevicesById.keySet());
                List<ActionDevice> actionDevices = new ArrayList<>();
                // Rebuilt from this action's stored rows that are no longer selected.
                AppData.getInstance().pendingModeStatuses = new ArrayList<>();
                for (long id : selectedList) {
                    ActionDevice temp = new ActionDevice();
                    if (deviceIds.contains(id)) {
                        DeviceState state = selectedDevices.get(id);
                        ActionDevice actionDevice = actionDevicesById.get(id);
                        state.applyToAction(actionDevice);
                        actionDevices.add(actionDevice);
                        deviceIds.remove(Long.valueOf(id));
                        continue;
                    }
                    selectedDevices.get(id).applyToAction(temp);
                    temp.deviceId = id;
                    temp.actionId = triggerDevice.serverId;
                    actionDevices.add(temp);
                }
                for (long id : deviceIds) {
                    AppData.getInstance().pendingModeStatuses.add(actionDevicesById.get(id));
                }
                // The kept and new rows are staged under the action. onCreateView's load reads
                // them back if this screen is opened again.
                AppData.getInstance().modeSettings.put(triggerDevice, actionDevices);
                break;
            case Condition:
                conditionDevice.type = Condition.ConditionType.fromInt(typeIndex);
                if (editIndex != -1) {
                    // Same replacement as for actions, because zoneSettings is keyed by the
                    // condition object.
                    AppData.getInstance().zoneSettings.remove(AppData.getInstance().zones.get(editIndex));
                    AppData.getInstance().zones.set(editIndex, conditionDevice);
                } else {
                    AppData.getInstance().zones.add(conditionDevice);
                }

                List<Long> ids1 = new ArrayList<>(conditionDevicesById.keySet());
                List<ConditionDevice> conditionDevices = new ArrayList<>();
                AppData.getInstance().pendingZoneStatuses = new ArrayList<>();
                for (long id : selectedList) {
                    ConditionDevice temp = new ConditionDevice();
                    if (ids1.contains(id)) {
                        DeviceState state = selectedDevices.get(id);
                        ConditionDevice conditionDevice = conditionDevicesById.get(id);
                        state.applyToCondition(conditionDevice);
                        conditionDevices.add(conditionDevice);
                        ids1.remove(Long.valueOf(id));
                        continue;
                    }
                    selectedDevices.get(id).applyToCondition(temp);
                    temp.deviceId = id;
                    // conditionDevice here is the field again, because the local with the same
                    // name only exists inside the if block above.
                    temp.conditionId = conditionDevice.serverId;
                    conditionDevices.add(temp);
                }
                AppData.getInstance().zoneSettings.put(conditionDevice, conditionDevices);
                for (long id : ids1) {
                    AppData.getInstance().pendingZoneStatuses.add(conditionDevicesById.get(id));
                }
                break;
        }
        // Once dirty is true it stays true across later saves.
        AppData.getInstance().dirty =
                AppData.getInstance().dirty || hasChanges();
    }

    @OnClick
    public void onRadioButtonsChecked(View view) {
        // The button's tag holds its type index as text, which is then compared with the ranges
        // used throughout.
        int index = Integer.parseInt((String) view.getTag());

        if (mode == AppData.TriggerType.Trigger) {
            // switching between the two motion sources resets the selection
            if (!(typeIndex == 103 || typeIndex == 104) || !(index == 105 || index == 106)) {
                if ((typeIndex == 105 || typeIndex == 106) && (index == 103 || index == 104)) {
                    typeIndex = index;
                    selectedDevices.clear();
                    recyclerView.setAdapter(null);
                }
            } else {
                typeIndex = index;
                selectedDevices.clear();
                recyclerView.setAdapter(null);
            }

            // so does switching between device and gateway availability
            if ((typeIndex >= 110 && typeIndex <= 112 && index >= 113 && index <= 115)
                    || (typeIndex >= 113 && typeIndex <= 115 && index >= 110 && index <= 112)) {
                typeIndex = index;
                selectedDevices.clear();
                selectedGatewayUuids.clear();
                gatewayMode = typeIndex >= 113 && typeIndex <= 115;
                recyclerView.setAdapter(null);
            }
        }

        // typeIndex takes the clicked value in every mode before the list is redrawn.
        typeIndex = index;
        refreshList();

        if (view.getId() == R.id.trigger_pir_selection_4) {
            String title = getString(R.string.motion_not_detected_for);
            // The picker starts at the stored whole hours, or at 1 when the hold time is under an
            // hour. It offers 1 to 48 hours, and the minute and second pickers stay hidden.
            int hours = holdTime >= 3600 ? holdTime / 3600 : 1;
            View timePickerView = getLayoutInflater().inflate(R.layout.dialog_pir_hold_time_time_picker, null);
            TextView hLabel = timePickerView.findViewById(R.id.hour_picker_label);
            TextView mLabel = timePickerView.findViewById(R.id.minute_picker_label);
            TextView sLabel = timePickerView.findViewById(R.id.second_picker_label);
            NumberPicker hourPicker = timePickerView.findViewById(R.id.hour_picker);
            NumberPicker minutePicker = timePickerView.findViewById(R.id.minute_picker);
            NumberPicker secondPicker = timePickerView.findViewById(R.id.second_picker);
            sLabel.setVisibility(View.GONE);
            secondPicker.setVisibility(View.GONE);
            mLabel.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            hLabel.setVisibility(View.VISIBLE);
            hourPicker.setVisibility(View.VISIBLE);
            DeviceDurationClickListener durationClickListener = new DeviceDurationClickListener(this,
                    hourPicker);
            hourPicker.setMaxValue(48);
            hourPicker.setMinValue(1);
            hourPicker.setValue(hours);
            final AlertDialog.Builder alertDialog = buildDialog(getContext(), title, timePickerView, durationClickListener,
                    new EmptyDeviceDialogListener(this));
            alertDialog.show();
        }
    }

    public final AlertDialog.Builder buildDialog(Context context, String title, View view,
                                    DialogInterface.OnClickListener aListener, DialogInterface.OnClickListener dListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setView(view);
        dialog.setPositiveButton(getString(R.string.done), aListener)
                .setNegativeButton(getString(mode == AppData.TriggerType.Trigger ? R.string.cancel : R.string.clear), dListener);
        return dialog;
    }

    @OnClick
    public void onTemperatureMinusClicked() {
        // Steps of 0.5 degrees. A step down is refused once the value is 0 or lower.
        if (temperature > 0) {
            temperature -= 0.5f;
            changed = true;
            refreshList();
        }
    }

    @OnClick
    public void onTemperaturePlusClicked() {
        temperature += 0.5f;
        changed = true;
        refreshList();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysSuccess(SectorListResponse flow) {
        // Replaces the gateway list and then repeats the readiness check used by the groupDevices
        // observer.
        userGateways = flow.sectors;
        if (devicesByRoom.size() == rooms.size() && rooms.size() > 0) {
            if (!gatewayMode || userGateways.size() > 0) {
                refreshList();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events, including the gateway reply, are received only between onStart and onStop.
        app.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        app.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // The apply menu is used when AppData.settings has a nonzero serverId; otherwise the next
        // menu is used.
        if (AppData.getInstance().settings.serverId != 0) {
            inflater.inflate(R.menu.action_details_menu, menu);
        } else {
            inflater.inflate(R.menu.action_next_menu, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.apply: {
                // A failed validation keeps the user on this screen. On success, apply saves and
                // closes the activity.
                if (!validateSelection()) {
                    return super.onOptionsItemSelected(item);
                }

                save();

                getActivity().finish();
                break;
            }
            case R.id.next: {
                if (!validateSelection()) {
                    return super.onOptionsItemSelected(item);
                }

                // next saves and asks the create activity for the step that follows settingType.
                save();

                ((ActionCreateActivity) getActivity()).showStep(settingType);

                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Per-device values held while editing. The trigger and condition constructors copy only
     * temperature and sensor mode, leaving power, level and cctLevel null.
     */
    public class DeviceState {
        public float temperature;
        public Integer power;
        public Integer level;
        public Integer cctLevel;
        public ThermostatSettings.SensorMode thermostatMode;

        public DeviceState() {
            temperature = 0f;
            // Defaults for a newly selected device: power 1, full level 100, colour step 1 and
            // sensor mode 0.
            power = 1;
            level = 100;
            cctLevel = 1;
            thermostatMode = ThermostatSettings.SensorMode.get(0);
        }

        public DeviceState(ActionDevice device) {
            this.temperature = device.temperature;
            this.power = device.power;
            this.level = device.level;
            this.cctLevel = device.cctLevel;
            this.thermostatMode = ThermostatSettings.SensorMode.get(device.thermostatSensorMode);
        }

        public DeviceState(ConditionDevice device) {
            this.temperature = device.temperature;
            this.thermostatMode = ThermostatSettings.SensorMode.get(device.thermostatSensorMode);
        }

        public DeviceState(TriggerDevice device) {
            this.temperature = device.temperature;
            this.thermostatMode = ThermostatSettings.SensorMode.get(device.thermostatSensorMode);
        }

        public TriggerDevice applyToTrigger(TriggerDevice state) {
            // Writes fragment-wide values rather than this state's own temperature, with negatives
            // clamped to 0, so -1 is stored as 0. Hold time is kept only for type 106. save
            // overwrites triggerId for new rows.
            state.triggerId = id;
            state.duration = holdTime > 0 && typeIndex == 106 ?
                    holdTime : 0;
            float fragmentTemperature = ActionDeviceFragment.this.temperature;
            state.temperature = fragmentTemperature > 0 ?
                    fragmentTemperature : 0f;
            if (thermostatMode != null) {
                state.thermostatSensorMode = thermostatMode.value;
            }
            return state;
        }

        public ConditionDevice applyToCondition(ConditionDevice state) {
            // Like applyToTrigger but without hold time. The shared temperature is clamped to 0
            // when it is negative.
            state.conditionId = id;
            float fragmentTemperature = ActionDeviceFragment.this.temperature;
            state.temperature = fragmentTemperature > 0 ?
                    fragmentTemperature : 0f;
            if (thermostatMode != null) {
                state.thermostatSensorMode = thermostatMode.value;
            }
            return state;
        }

        public ActionDevice applyToAction(ActionDevice state) {
            // Copies this device's own temperature, power, level and colour, so each selected
            // device keeps its individual settings.
            state.actionId = id;
            state.temperature = temperature;
            state.power = power;
            state.level = level;
            state.cctLevel = cctLevel;
            if (thermostatMode != null) {
                state.thermostatSensorMode = thermostatMode.value;
            }
            return state;
        }


    }

    /**
     * Receives the sector's groups; each group's devices arrive through DeviceGroupObserver.
     */
    public abstract class DeviceLoader implements Observer<List<Group>> {
        public final ActionDeviceFragment fragment = ActionDeviceFragment.this;
    }
}
