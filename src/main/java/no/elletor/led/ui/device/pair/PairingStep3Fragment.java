/*
 * Drives a pairing screen where the user names a device, picks its DIN 1000 variant, LED range and
 * CCT application, and toggles its power. The device comes either from the view model's
 * deviceResult or, when searchText is set, from a Room query by QR code within the selected
 * household. Both of those observers detach after their first value. updateViews and
 * updatePowerButton read the shared device, household and viewModel.deviceSelector fields.
 * Event-bus callbacks re-run updatePowerButton when device or job state changes, and they are live
 * only between onResume and onPause.
 */
package no.elletor.led.ui.device.pair;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;


import app.core.DataModelManager;
import app.control.RangeMode;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.TaskIdHolder;
import app.control.job.sync.Job;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceLiveData2;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;
import led.app.ui.home.dialog.LoadingDialog;
import app.device.pairing.tasks.NameHintUpdateTask;
import app.automation.viewmodel.DeviceGroupViewModel;
import app.automation.viewmodel.ViewModelFactory;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;

public class PairingStep3Fragment extends Fragment {
    @BindView(R.id.name)
    public EditText nameEditText;

    @BindView(R.id.led_radio_group)
    public RadioGroup twLEDTypeRg;

    @BindView(R.id.tw_radio_group)
    public RadioGroup twApplicationRg;

    @BindView(R.id.din_radio_group)
    public RadioGroup din1000TypeRg;

    @BindView(R.id.din_countdown_time_layout)
    public ConstraintLayout dinCountdownTimerLayout;

    @BindView(R.id.din_countdown_time_value)
    public TextView dinCountdownTimeTextView;

    @BindView(R.id.power_button)
    public Button powerButton;

    @BindView(R.id.power_progress)
    public ProgressBar powerProgress;

    @BindView(R.id.save)
    public Button saveButton;

    /**
     * Obtained in onCreate from the activity scope, so it outlives this fragment's view; its
     * deviceSelector job decides what the power button shows.
     */
    public DeviceGroupViewModel viewModel;

    /**
     * Kept current by the observer set up in onCreateView and stays null until the first emission;
     * power-state lookups in the mesh cache are skipped while it is null.
     */
    public Household household;

    /**
     * Stays null until one of the observers in onCreateView delivers a device; updateViews and
     * updatePowerButton do nothing before then.
     */
    public Device device = null;
    public Integer lastId = null;

    /**
     * The save click handler calls showProgress on this dialog before queuing the pairing tasks.
     */
    public LoadingDialog deviceEditor;

    public static PairingStep3Fragment newInstance() {
        return new PairingStep3Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the scope passed in, so every caller in the same activity that asks for
        // this class gets the same view model instance and the same state.
        viewModel = ViewModelProviders.of(getActivity(), ViewModelFactory.getInstance()).get(DeviceGroupViewModel.class);
        deviceEditor = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_step_3, container, false);
        ButterKnife.bind(this, view);

        // Keeps the household field current for as long as the view lives; the power button code
        // needs its householdId to look up the device in the mesh cache.
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this.getViewLifecycleOwner(), o -> {
            household = o;
        });

        // Acts as a one-shot listener: it takes the first device result, hands it to
        // NameHintUpdateTask on the UI thread and then unregisters itself, so later results do not
        // replace the device.
        viewModel.deviceResult.observe(this.getViewLifecycleOwner(), new DeviceListener() {
            @Override
            public void onChanged(Object o) {
                Device result = (Device)o;
                device = result;

                getActivity().runOnUiThread(new NameHintUpdateTask(this, result));
                viewModel.deviceResult.removeObserver(this);
            }
        });

        if (viewModel.searchText != null) {
            // switchMap re-runs the lookup whenever the selected household changes, so the query
            // always uses the current sector's server id.
            LiveData<Device> deviceLiveData = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), new Function() {
                @Override
                public Object apply(Object o) {
                    TimestampedEntity sector = (Household)o;
                    DeviceDao4 deviceDao = DataModelManager.INSTANCE.getDeviceDao();
                    String qrCode = viewModel.searchText;
                    long sectorId = sector.serverId;
                    DeviceDaoImpl deviceDaoImpl = (DeviceDaoImpl)deviceDao;

                    // Selects only rows not marked deleted that match both the QR code and the
                    // sector; Room binding positions start at 1, and the 2 reserves both slots.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Device where markDeleted = 0 and qrCode = ? and sectorId = ?", 2);
                    if (qrCode == null) {
                        // In SQL, "qrCode = NULL" is never true, so a null search text yields no
                        // rows rather than matching devices whose QR code is unset.
                        query.bindNull(1);
                    } else {
                        query.bindString(1, qrCode);
                    }
                    query.bindLong(2, sectorId);

                    return new DeviceLiveData2(deviceDaoImpl, deviceDaoImpl.database.getQueryExecutor(), query).getLiveData();
                }
            });

            // Applies the first device found, showing its stored name as the hint, and then
            // removes itself so later database changes do not overwrite the user's choices.
            deviceLiveData.observe(this.getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object o) {
                    device = (Device)o;
                    nameEditText.setHint(((Device)o).name);
                    updateViews(PairingStep3Fragment.this);

                    deviceLiveData.removeObserver(this);
                }
            });
        }

        // The listeners are attached only after the observers are set up; each one writes to
        // device, so they rely on a device having been loaded before the user taps.
        twApplicationRg.setOnCheckedChangeListener(applicationListener);

        twLEDTypeRg.setOnCheckedChangeListener(ledTypeListener);

        din1000TypeRg.setOnCheckedChangeListener(deviceTypeListener);

        return view;
    }

    /**
     * Reacts to every TaskIdHolder event without filtering, unlike the two job handlers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChanged(TaskIdHolder taskIdHolder) {
        updatePowerButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand commandEvent) {
        Job deviceSelector = viewModel.deviceSelector;
        // Events for other jobs are ignored; only the job stored as viewModel.deviceSelector
        // affects the power button.
        if (deviceSelector != null && commandEvent.job.jobId == deviceSelector.jobId) {
            updatePowerButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand commandEvent) {
        Job deviceSelector = viewModel.deviceSelector;
        if (deviceSelector != null && commandEvent.job.jobId == deviceSelector.jobId) {
            updatePowerButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered checks keep register and unregister from running twice, so events
        // arrive only while the fragment is resumed.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onPause();
    }

    public void updateViews() {
        updateViews(this);
    }

    /**
     * Does nothing until a device is loaded; after that it shows Save, shows the DIN group only
     * for DIN 1000 devices and the two TW groups only for RGBCCT devices, and then refreshes the
     * power button.
     */
    public static void updateViews(PairingStep3Fragment fragment) {
        if (fragment.device != null) {
            fragment.saveButton.setVisibility(View.VISIBLE);

            if (fragment.device.isDin1000Type()) {
                fragment.din1000TypeRg.setVisibility(View.VISIBLE);
            } else {
                fragment.din1000TypeRg.setVisibility(View.GONE);
            }

            if (fragment.device.isRgbcctDevice()) {
                fragment.twApplicationRg.setVisibility(View.VISIBLE);
                fragment.twLEDTypeRg.setVisibility(View.VISIBLE);
            } else {
                fragment.twApplicationRg.setVisibility(View.GONE);
                fragment.twLEDTypeRg.setVisibility(View.GONE);
            }

            fragment.updatePowerButton();
        }
    }

    public RadioGroup.OnCheckedChangeListener ledTypeListener = (group, checkedId) -> {
        // Any checked id other than low_radio, including the one from a cleared group, maps to
        // NormalRange.
        RangeMode mode = checkedId == R.id.low_radio ? RangeMode.LowerRange : RangeMode.NormalRange;
        device.ledType = mode;

        // If lower range is selected, switch to Home application.
        if (mode == RangeMode.LowerRange) {
            Device.Environment2 application = Device.Environment2.Home;
            // With the lower range, the application is reset to 0 and its group is hidden;
            // choosing normal range shows the group again but leaves cctApplication as it is.
            device.cctApplication = 0;
            twApplicationRg.setVisibility(View.GONE);
        } else {
            twApplicationRg.setVisibility(View.VISIBLE);
        }
    };

    public RadioGroup.OnCheckedChangeListener applicationListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton)group.findViewById(checkedId);
            // rb is null when the group is cleared (checkedId -1), and then the stored application
            // is left unchanged.
            if (rb != null) {
                // Each button's tag is a numeric string; for example, a tag of "2" stores
                // cctApplication = 2.
                device.cctApplication = Integer.parseInt((String)rb.getTag());
            }
        }
    };

    public RadioGroup.OnCheckedChangeListener deviceTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton)group.findViewById(checkedId);
            if (rb != null) {
                int tag = Integer.parseInt((String)rb.getTag());
                Device.DeviceType deviceType = device.deviceType;

                // The DIN 1000 variants of the device's generation, indexed by the button tag.
                Device.DeviceType[] deviceTypeTags = new Device.DeviceType[0];
                // The current type's ordinal selects which generation's list to use; the tag then
                // picks within it.
                switch (deviceType.ordinal()) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        deviceTypeTags = new Device.DeviceType[]{Device.DeviceType.DIN1000, Device.DeviceType.TWDIN1000,
                                Device.DeviceType.DIN1000OnOff, Device.DeviceType.DIN1000Countdown};
                        break;

                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        deviceTypeTags = new Device.DeviceType[]{Device.DeviceType.DIN1000Gen3, Device.DeviceType.TWDIN1000Gen3,
                                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3};
                        break;

                    default:
                        break;
                }
                // For example, on a device in the first ordinal group, a button tagged "3" sets
                // DIN1000Countdown and a tag of "0" sets DIN1000.
                device.deviceType = deviceTypeTags[tag];

                // Visibility is re-evaluated after the type changes because the new variant may or
                // may not be RGBCCT or relay-output, which controls the TW groups and the
                // countdown row.
                if (device.isRgbcctDevice()) {
                    twApplicationRg.setVisibility(View.VISIBLE);
                    twLEDTypeRg.setVisibility(View.VISIBLE);
                } else {
                    twApplicationRg.setVisibility(View.GONE);
                    twLEDTypeRg.setVisibility(View.GONE);
                }

                if (device.isRelayOutputDevice()) {
                    dinCountdownTimerLayout.setVisibility(View.VISIBLE);
                } else {
                    dinCountdownTimerLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Returns true only when a deviceSelector job exists and is in the TimedOut or Cancelled
     * state; a missing job counts as false.
     */
    public final boolean isTimedOutOrCancelled() {
        Job unresponsiveJob = viewModel.deviceSelector;
        if (unresponsiveJob != null) {
            Job.JobState state = unresponsiveJob.state;
            if (state == Job.JobState.TimedOut || state == Job.JobState.Cancelled) {
                return true;
            }
        }

        return false;
    }

    public final void updatePowerButton() {
        if (device == null) {
            return;
        }

        // A pending device hides both the button and the spinner, whatever its type or job state.
        if (device.status == Device.DeviceStatus.Pending) {
            powerButton.setVisibility(View.GONE);
            powerProgress.setVisibility(View.GONE);
            return;
        }

        // Device types are matched by their position in the device type enum.
        switch (device.deviceType.ordinal()) {
            // For this type the button is always shown and no spinner appears, without checking
            // the job.
            case 1: {
                powerButton.setVisibility(View.VISIBLE);
                powerProgress.setVisibility(View.GONE);
            }

            break;

            case 14:
            case 24: {
                Job unresponsiveJob = viewModel.deviceSelector;
                // Completed means the device answered; this branch then marks the button selected
                // without consulting the mesh cache.
                boolean hasResponded = unresponsiveJob != null && unresponsiveJob.state == Job.JobState.Completed;
                if (hasResponded) {
                    powerButton.setVisibility(View.VISIBLE);
                    powerButton.setSelected(true);
                    powerProgress.setVisibility(View.INVISIBLE);
                } else if (isTimedOutOrCancelled()) {
                    powerButton.setVisibility(View.GONE);
                    powerProgress.setVisibility(View.GONE);
                } else {
                    // While the job is still running, INVISIBLE keeps the button's layout space so
                    // the spinner does not shift the screen.
                    powerButton.setVisibility(View.INVISIBLE);
                    powerProgress.setVisibility(View.VISIBLE);
                }
            }

            break;

            case 7:
            case 8: {
                powerButton.setVisibility(View.GONE);
                powerProgress.setVisibility(View.GONE);
            }

            break;

            // For every other type, a completed job shows the button, and its selected state is
            // copied from the power state cached for the device in this household.
            default: {
                Job unresponsiveJob = viewModel.deviceSelector;
                boolean hasResponded = unresponsiveJob != null && unresponsiveJob.state == Job.JobState.Completed;
                if (hasResponded) {
                    powerButton.setVisibility(View.VISIBLE);
                    powerProgress.setVisibility(View.INVISIBLE);

                    // If the household is not known yet, the selected state is left as it was.
                    if (household != null) {
                        CommandSource cs = MeshCache.getInstance().getOrCreateDevice(device, household.householdId);

                        if (cs != null && cs.state.scanMode.powerOn()) {
                            powerButton.setSelected(true);
                        } else {
                            powerButton.setSelected(false);
                        }
                    }
                } else if (isTimedOutOrCancelled()) {
                    powerButton.setVisibility(View.GONE);
                    powerProgress.setVisibility(View.GONE);
                } else {
                    powerButton.setVisibility(View.INVISIBLE);
                    powerProgress.setVisibility(View.VISIBLE);
                }
            }

            break;
        }
    }

    /**
     * Takes the first paired device and shows its name as the hint through NameHintUpdateTask.
     */
    public abstract class DeviceListener implements Observer {
        /**
         * Gives any code holding only the listener a way to reach the enclosing fragment.
         */
        public final PairingStep3Fragment outer = PairingStep3Fragment.this;
    }
}
