/*
 * Edits one circadian profile, chosen by the sector_id and slot extras: time points with a level
 * and warm white value, and the sector devices that follow it. onCreate observes Room LiveData for
 * the sector's devices, its device settings, its first LED device and the profile. Each profile
 * emission runs applyCircadian, which observes that profile's device settings and points. Points
 * are buttons on a 24-hour arc that touch listeners add, drag, delete or edit through saveSetting.
 * Apply sends device settings in a SetCircadianJob, whose bus events trigger uploadSettings; the
 * upload result decides whether the screen closes, after restoring preview levels when connected.
 */
package no.elletor.led.ui.norrelin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import com.google.android.material.textfield.TextInputEditText;
import com.google.common.collect.Collections2;
import com.mikhaellopez.circleview.CircleView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.RelayDevice;
import app.core.ThermostatDevice;
import app.core.TimerLock;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.SetCircadianJob;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.CircadianLiveData2;
import app.db.dao.CircadianLiveData;
import app.db.dao.AuxiliaryDao;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.CircadianSettingLoader;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.CircadianSettingLiveData;
import app.db.dao.DeviceLiveData2;
import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.SyncableEntity;
import l.a.a.filter.ActiveDeviceFilter;
import app.net.response.CircadianUploadedEvent;
import app.net.response.ExceptionEvent;
import app.control2.RunPendingAction;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import app.norrelin.runnable.CircadianModeCheckListener;
import app.norrelin.runnable.CircadianNameWatcher;
import app.norrelin.runnable.CircadianSwitchListener;
import app.norrelin.runnable.CircadianEntriesObserver;
import app.norrelin.runnable.CircadianSetupObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.IndexedValue;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceChangeObserver;
import app.automation.viewmodel.DeviceStateViewModel;
import app.automation.viewmodel.SelectedDeviceObserver;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.helper.ArcView;
import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.widget.LiveViewAlertImage;

import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MediatorLiveData;
import app.util.SeekBarUtils;
import java.util.Objects;
import com.warkiz.widget.OnSeekChangeListener;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.widget.CompoundButtonCompat;
import com.warkiz.widget.SeekParams;

public class CircadianDetailsActivity extends NoMenuActivity {

    @BindView(R.id.time_label)
    public TextView timeLabel;

    @BindView(R.id.level_label)
    public TextView levelLabel;

    @BindView(R.id.activate_switch)
    public SwitchCompat activateSwitch;

    @BindView(R.id.warm_white_label)
    public TextView warmWhiteLabel;

    @BindView(R.id.arc_view)
    public ArcView arcView;

    @BindView(R.id.trashcan_view)
    public ImageView trashcanView;

    @BindView(R.id.draggable_view)
    public ImageView draggableView;

    @BindView(R.id.button_arc_layout)
    public ArcLayout buttonArcLayout;

    @BindView(R.id.circadian_name_edit)
    public TextInputEditText circadianName;

    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;

    @BindView(R.id.daylight_simulation)
    public RadioButton daylightSimulation;

    @BindView(R.id.customized)
    public RadioButton customized;

    @BindView(R.id.tw_dimmer_recyclerview)
    public RecyclerView twDimmerRecyclerView;

    @BindView(R.id.live_view_infoview)
    public View liveViewInfoView;

    @BindView(R.id.live_view_switch)
    public SwitchCompat liveViewSwitch;

    @BindView(R.id.live_view_alert)
    public LiveViewAlertImage liveViewAlertImage;

    @BindView(R.id.live_view_color_indicator)
    public CircleView liveViewColorIndicatorView;

    /**
     * updateLiveViewState turns live view off once more than this many device settings are
     * enabled, for example 21.
     */
    private static final int MIN_COUNT_SUPPORT_LIVE_VIEW = 20;

    public DeviceStateViewModel viewModel;
    public long sectorId;
    public int slot;
    public int nameNumber;
    /**
     * Slot numbers 0 to 11 that no live point holds. initSettings rebuilds it, and saveSetting
     * gives a new point the first entry, so twelve points (maxSettingCount) use every slot.
     */
    public List<Integer> availableSlots = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));

    public List<Button> arcButtons = new ArrayList<>();

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    public TwDimmerAdapter twDimmerAdapter;

    public List<Device> devices = new ArrayList<>();

    public CircadianProfile circadian = null;

    /**
     * Edited per-device settings of this circadian, keyed by device serverId. toggleDevice adds,
     * updates and removes entries, and sendToDevices reads them.
     */
    public Map<Long, DeviceSetting> settingsByDevice = new HashMap<>();
    /**
     * Settings of every circadian in the sector, keyed by deviceId and rebuilt on each
     * sectorSettings emission. The row click uses it to spot devices that are enabled under
     * another circadian.
     */
    public Map<Long, DeviceSetting> remoteSettings = new HashMap<>();

    /**
     * All points of this profile, including ones marked deleted that still await upload;
     * getVisibleSettings filters those out.
     */
    public List<CircadianModeSetting> settings = new ArrayList<>();

    /**
     * Chooses the Kelvin conversion and the default schedule; it is set from the first LED
     * device's ledType.
     */
    public boolean lowerRangeLed = false;

    /**
     * Unapplied edits exist. It makes a back press ask before leaving and blocks the failed-icon
     * dialog.
     */
    public boolean changed = false;
    public boolean connected = false;

    public LoadingDialog progressDialog;

    /**
     * Devices whose setting still has to be sent. Apply sends them when the list is non-empty, and
     * job events remove devices from it or replace it.
     */
    public List<Device> pendingDevices = new ArrayList<>();
    /**
     * Devices reported by a failed job. The list is cleared at the start of each sendToDevices and
     * shown in a dialog after the upload.
     */
    public List<Device> failedDevices = new ArrayList<>();

    /**
     * Level and warm white at the pointer's time, each at least 1, that sendDeviceSetting pushes
     * to devices for the live preview.
     */
    public int maxWarmWhite = 1;
    public int maxLevel = 1;

    public Handler handler = new Handler();
    /**
     * Set by moveDraggable when the pointer moves and consumed by pollRunnable, so preview levels
     * go out at most once per poll.
     */
    public boolean pendingUpdate = false;

    /**
     * Each device's level (0 when powered off) and warm white from the first device load that had
     * devices; startRestore sends these back to retryDevices.
     */
    public Map<Long, IntPair> initialLevels = new HashMap<>();
    /**
     * Devices that got preview levels through sendDeviceSetting, each listed once, and therefore
     * restored by startRestore.
     */
    public List<Device> retryDevices = new ArrayList<>();

    /**
     * Makes the runnable scheduled by startRestore close the screen once restoring ends.
     */
    public boolean finishAfterRestore = false;

    /**
     * Carries the timed restore sends; handler carries the final dismiss and the poll.
     */
    public Handler restoreHandler = new Handler();

    /**
     * When set, sendToDevices targets only this device and onUploadSuccess keeps the screen open;
     * Apply resets it to null.
     */
    public Device singleDevice = null;

    public boolean uploading = false;
    /**
     * Number of device settings in the current job, shown as the denominator of the progress text.
     */
    public int jobTotal = 0;
    /**
     * True when the last job reported failure; a back press then warns that settings were not
     * saved to devices.
     */
    public boolean jobFailed = false;
    /**
     * Only events whose job is this instance are handled, and a newer send cancels the older job.
     */
    public SetCircadianJob currentJob;

    public boolean deleteMode = false;
    /**
     * Arc-button gesture state: 0 after a press, 2 once a move reached a new angle, 1 after
     * release. The edit dialog opens on release only from 0.
     */
    public int touchState;
    public int moveCount = 0;
    /**
     * Last accepted angle of the dragged button. It is restored whenever a move would pass a
     * neighbor or come within 7.5 degrees of one.
     */
    public float lastAngle = 0.0F;
    /**
     * Stops a second edit dialog from opening; the dialog's dismiss listener resets it.
     */
    public boolean dialogOpen = false;
    /**
     * Bounds on visible points: deleting stops at 2 and adding stops at 12.
     */
    public static int minSettingCount = 2;
    public static int maxSettingCount = 12;
    /**
     * 06:00 is where the arc gradient starts, at position 0.
     */
    public static LocalTime defaultTime = LocalTime.parse("06:00");
    /**
     * Gradient stops built by updateArcView: three slots per point plus one closing slot. Unused
     * slots are filtered out before they reach arcView.
     */
    public int[] shaderColors;
    public float[] shaderPositions;


    /**
     * 0 shows the default schedule read-only; 1, the customized radio button, enables editing the
     * points.
     */
    public int circadianMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circadian_details);
        // Binding must come before any @BindView field below is used.
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);

        setTitle(R.string.circadian);

        // Missing extras fall back to slot 0, sector 0 and name number 1.
        slot = getIntent().getIntExtra("slot", 0);
        sectorId = getIntent().getLongExtra("sector_id", 0);
        nameNumber = getIntent().getIntExtra("name_num", 1);

        twDimmerAdapter = new TwDimmerAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        twDimmerRecyclerView.setLayoutManager(layoutManager);
        twDimmerRecyclerView.setAdapter(twDimmerAdapter);

        viewModel = ViewModelProviders.of(this).get(DeviceStateViewModel.class);

        // devices of the sector
        viewModel.devices = new MediatorLiveData<>();
        viewModel.devices.addSource(((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).observeDevicesBySector(sectorId),
                new DeviceChangeObserver(viewModel));

        // circadian of the sector and slot
        final CircadianDaoImpl circadianDao = (CircadianDaoImpl) DataModelManager.INSTANCE.getCircadianDao();
        // Placeholders are bound by 1-based position: 1 is sectorId and 2 is slot.
        final RoomSQLiteQuery circadianQuery = RoomSQLiteQuery.acquire("SELECT * FROM Circadian where sectorId = ? and slot = ?", 2);
        circadianQuery.bindLong(1, sectorId);
        circadianQuery.bindLong(2, slot);
        viewModel.circadian = new CircadianLiveData(circadianDao, circadianDao.__db.getQueryExecutor(), circadianQuery).getLiveData();

        // circadian settings of all devices in the sector
        final CircadianSettingDaoImpl settingDao = (CircadianSettingDaoImpl) DataModelManager.INSTANCE.circadianSettingDao();
        // The joins through Circadian to Sector return the settings of every circadian in the
        // sector, not only this profile's.
        final RoomSQLiteQuery sectorSettingQuery = RoomSQLiteQuery.acquire("SELECT CircadianSetting.* From CircadianSetting inner join Circadian on Circadian.id = CircadianSetting.circadianId inner join Sector on Circadian.sectorId = Sector.id where Sector.id = ? ",
                1);
        sectorSettingQuery.bindLong(1, sectorId);
        viewModel.sectorSettings = new CircadianSettingLiveData(settingDao, settingDao.__db.getQueryExecutor(),
                sectorSettingQuery).getLiveData();

        // first LED device of the sector
        final DeviceDaoImpl deviceDao = (DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao();
        // limit 1 keeps a single device, whose ledType decides lowerRangeLed; rows marked deleted
        // are skipped.
        final RoomSQLiteQuery ledDeviceQuery = RoomSQLiteQuery.acquire("SELECT * From Device where sectorId = ? and deviceType IN (13, 25, 26, 52) and markDeleted = 0 limit 1",
                1);
        ledDeviceQuery.bindLong(1, sectorId);
        final LiveData ledDevice = new DeviceLiveData2(deviceDao, deviceDao.database.getQueryExecutor(), ledDeviceQuery).getLiveData();
        viewModel.selectedDevice = new MediatorLiveData<>();
        viewModel.selectedDevice.addSource(ledDevice, new SelectedDeviceObserver(viewModel));

        viewModel.devices.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                List devices = (List) value;
                // Only devices passing ActiveDeviceFilter are listed. They are copied into a fresh
                // list that the adapter and the row handlers index.
                CircadianDetailsActivity.this.devices = new ArrayList<>(Collections2.filter(devices, new ActiveDeviceFilter()));
                // Rows are not redrawn while the progress dialog shows.
                if (!progressDialog.isShowing()) {
                    twDimmerAdapter.notifyDataSetChanged();
                }

                // Levels are captured only on the first load that has devices, so later emissions
                // keep the original levels for startRestore. A device that is off records level 0.
                if (initialLevels.size() == 0) {
                    initialLevels.clear();
                    for (Device device : CircadianDetailsActivity.this.devices) {
                        final String name = device.name;
                        final int storedLevel = device.getStoredLevel();
                        final int storedWarmWhite = device.getStoredWarmWhite();

                        initialLevels.put(device.serverId, new IntPair(device.getPowerState().powerOn() ?
                                device.getStoredLevel() : 0, device.getStoredWarmWhite()));
                    }
                }
            }
        });

        viewModel.selectedDevice.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                Device device = (Device) value;
                if(device != null) {
                    // A null emission leaves lowerRangeLed at its previous value.
                    lowerRangeLed = device.ledType.isLowerRange();
                }
            }
        });

        viewModel.sectorSettings.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                List list = (List) value;
                // The map is rebuilt from scratch on each emission; if a device has several
                // settings, the last one in the list wins.
                remoteSettings.clear();
                for (DeviceSetting setting : (List<DeviceSetting>) list) {
                    remoteSettings.put(setting.deviceId, setting);
                }
            }
        });

        viewModel.circadian.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                CircadianProfile profile = (CircadianProfile) value;
                // Runs on every emission; applyCircadian builds a new profile when given null.
                applyCircadian(CircadianDetailsActivity.this, profile);
            }
        });

        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        app.eventbus.EventBus.getDefault().register(this);
        buttonArcLayout.setOnTouchListener(arcLayoutTouchListener);
    }

    // adds a new setting when the ring around the arc is touched
    public View.OnTouchListener arcLayoutTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // No points can be added in default schedule mode.
            if (circadianMode == 0) {
                return false;
            }
            final Point origin = buttonArcLayout.getOrigin();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A full arc of 12 points takes no new one.
                if (getVisibleSettings().size() == maxSettingCount) {
                    return false;
                }
                // Keeps the scroll view from taking the gesture while the ring is touched.
                scrollView.requestDisallowInterceptTouchEvent(true);
                deleteMode = false;
                moveCount = 0;
                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - origin.x);
                float dy = Math.abs(y - origin.y);
                double distance = Math.sqrt(dy * dy + dx * dx);
                // A touch counts only within 20 pixels of a ring 10 pixels outside the axis
                // radius. For example, with radius 300 the ring is at 310, so a touch 295 from the
                // origin is accepted and one 285 away is not.
                double ringRadius = (float) (buttonArcLayout.getAxisRadius() + 10);
                if (Math.abs(distance - ringRadius) <= 20.0) {
                    // The angle is snapped to 7.5 degrees and the time to half hours; 97.5 degrees
                    // gives 390 minutes, which is 06:30.
                    double angle = computeSnappedAngle(CircadianDetailsActivity.this, x, y);
                    LocalTime time = angleToTime(angle, true);
                    CircadianModeSetting[] neighbors = getNeighborSettings(time, true);
                    // neighbors[0] is the last point at or before the time. If it shares the half
                    // hour, the touch would duplicate it and is ignored.
                    if (timeToHalfHourIndex(LocalTime.parse(neighbors[0].time)) != timeToHalfHourIndex(time)) {
                        changed = true;
                        // The new point takes the levels interpolated at its time, so the curve
                        // keeps its shape.
                        IntPair levels = interpolateLevels(time);
                        saveSetting(CircadianDetailsActivity.this, -1, formatTime(angleToTime(angle, true)),
                                levels.level, levels.warmWhite);
                        rebuildArcButtons(CircadianDetailsActivity.this);
                        moveDraggable(CircadianDetailsActivity.this, timeToRadians(time), false);
                    }
                }
            }
            return false;
        }
    };

    // drags, deletes or opens the setting of an arc button
    public View.OnTouchListener arcButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The tag is the button's index in getVisibleSettings, set by rebuildArcButtons.
            final int index = (Integer) view.getTag();
            final ArcLayout.LayoutParams layoutParams = (ArcLayout.LayoutParams) view.getLayoutParams();
            final Point origin = buttonArcLayout.getOrigin();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                deleteMode = false;
                moveCount = 0;
                // The starting angle is the fallback for rejected moves.
                lastAngle = layoutParams.angle;
                touchState = 0;
                moveDraggable(CircadianDetailsActivity.this,
                        timeToRadians(LocalTime.parse(getVisibleSettings().get(index).time)), false);
                // Consuming the press makes the button receive the following move and release
                // events.
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The first three moves are ignored, so a slightly shaky tap still counts as a tap
                // and opens the dialog.
                if (++moveCount <= 3) {
                    return true;
                }
                // Adding the button's position turns the event's button-local coordinates into
                // layout coordinates.
                float x = view.getX() + event.getX();
                float y = view.getY() + event.getY();
                float dx = Math.abs(x - origin.x);
                float dy = Math.abs(y - origin.y);
                // Within two fifths of the axis radius from the center, the button is over the
                // trash zone; that is 120 pixels for a radius of 300.
                if (Math.sqrt(dy * dy + dx * dx) < buttonArcLayout.getAxisRadius() / 5 * 2) {
                    // dragged onto the trashcan in the center
                    if (getVisibleSettings().size() > minSettingCount) {
                        // The trash appears only while more than 2 points remain; otherwise the
                        // drag just stops there.
                        setDragVisibility(CircadianDetailsActivity.this, true);
                        deleteMode = true;
                    }
                    return true;
                }
                deleteMode = false;
                setDragVisibility(CircadianDetailsActivity.this, false);
                float angle = computeSnappedAngle(CircadianDetailsActivity.this, x, y);
                final CircadianModeSetting setting = getVisibleSettings().get(index);
                final CircadianModeSetting[] neighbors = getNeighborSettings(LocalTime.parse(setting.time), false);
                // Neighbor times become degrees on the same scale as the button angle; for
                // example, 12:00 is 180.
                float prevAngle = (float) (timeToRadians(LocalTime.parse(neighbors[0].time)) / Math.PI * 180.0);
                float nextAngle = (float) (timeToRadians(LocalTime.parse(neighbors[1].time)) / Math.PI * 180.0);
                float neighborSpan = circularDistance(CircadianDetailsActivity.this, prevAngle, nextAngle);
                float fromPrev = circularDistance(CircadianDetailsActivity.this, prevAngle, angle);
                float toNext = circularDistance(CircadianDetailsActivity.this, angle, nextAngle);
                // keep the button between its neighbors
                if (neighborSpan != 0.0F && Math.floor(fromPrev) + Math.floor(toNext) > neighborSpan) {
                    // If the clockwise path from the previous neighbor through the new angle to
                    // the next one is longer than their span, the angle has left the gap between
                    // them. With neighbors at 90 and 180, angle 200 gives 110 + 340 > 90, so the
                    // old angle stays; angle 120 gives 30 + 60 = 90 and is kept.
                    angle = lastAngle;
                } else if (toNext < 7.5F || fromPrev < 7.5F) {
                    // A point may not come within 7.5 degrees, which is 30 minutes, of a neighbor.
                    angle = lastAngle;
                }
                if (angle != lastAngle) {
                    // A real move rules out opening the dialog on release.
                    touchState = 2;
                }
                layoutParams.angle = angle;
                view.setLayoutParams(layoutParams);
                lastAngle = angle;
                changed = true;
                // Each accepted move saves the new time at once. Because the button cannot pass a
                // neighbor, its index in the visible list stays valid.
                saveSetting(CircadianDetailsActivity.this, index, formatTime(angleToTime(angle, true)),
                        setting.level, setting.warmWhite);
                moveDraggable(CircadianDetailsActivity.this,
                        timeToRadians(LocalTime.parse(getVisibleSettings().get(index).time)), false);
                return true;
            }
            // Any action other than release or cancel is left unhandled.
            if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            scrollView.requestDisallowInterceptTouchEvent(false);
            setDragVisibility(CircadianDetailsActivity.this, false);
            // A press released without movement opens the edit dialog for this point.
            if (touchState == 0 && !dialogOpen) {
                setCircadian(view);
                dialogOpen = true;
            }
            final List<CircadianModeSetting> visibleSettings = getVisibleSettings();
            // Deletion only marks the point. initSettings then drops marked entries whose serverId
            // is -1 and keeps the others for the upload, and the arc and buttons are rebuilt.
            if (deleteMode && visibleSettings.size() > minSettingCount) {
                deleteMode = false;
                changed = true;
                final CircadianModeSetting setting = visibleSettings.get(index);
                setting.markDeleted = true;
                moveDraggable(CircadianDetailsActivity.this, timeToRadians(LocalTime.parse(setting.time)), false);
                initSettings(settings.size());
                updateArcView();
                rebuildArcButtons(CircadianDetailsActivity.this);
            }
            // Any state other than 0 keeps a stray release from opening the dialog.
            touchState = 1;
            return true;
        }
    };

    /**
     * Recomputes availableSlots from the points not marked deleted. A count of 0 instead seeds
     * settings with the default schedule for this LED range; each point is copied through its
     * constructor and given this profile's serverId. circadian must already be set.
     */
    public final void initSettings(int settingsCount) {
        availableSlots = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));

        final List<CircadianModeSetting> defaultSchedule = CircadianProfile.defaultSchedule(
                lowerRangeLed);
        if (settingsCount == 0){
            for (int i = 0; i < defaultSchedule.size(); i++) {
                CircadianModeSetting setting = defaultSchedule.get(i);

                CircadianModeSetting configClone = new CircadianModeSetting(setting);
                configClone.circadianId = circadian.serverId;

                settings.add(configClone);
                availableSlots.remove(Integer.valueOf(configClone.slot));
            }
        } else{
            // Iterates over a copy because entries are removed from settings inside the loop.
            for (CircadianModeSetting localConfig : new ArrayList<>(settings)) {
                if(localConfig.markDeleted){
                    // Marked points with serverId -1 are dropped outright; other marked points
                    // stay in the list but give up their slot.
                    if(localConfig.serverId == -1){
                        settings.remove(localConfig);
                    }
                    continue;
                }
                // Passing an Integer removes that value; an int argument would remove by index
                // instead.
                availableSlots.remove(new Integer(localConfig.slot));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.circadian_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps bus events from reaching the destroyed screen.
        app.eventbus.EventBus.getDefault().unregister(this);

        super.onDestroy();

        if (currentJob != null) {
            currentJob.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            // Apply always works on the whole set, not on one device.
            singleDevice = null;
            // An empty name blocks apply; matches("") is true only for the empty string.
            if(circadianName.getText() == null
                    || circadianName.getText().toString().matches("")) {
                progressDialog.showError(getString(R.string.error_message_name_empty), null);
                return false;
            }else if(!UserDeviceManager.getInstance().hasPendingRequests() && pendingDevices.size() > 0){
                final AntennaIconErrorDialogFragment dialogFragment =
                        AntennaIconErrorDialogFragment.newInstance();
                dialogFragment.show(getSupportFragmentManager(),"dialog");
                return false;
            }
            // Devices whose earlier setting failed are queued again, each once.
            for(final DeviceSetting remoteSetting : settingsByDevice.values()){
                if(remoteSetting.settingFailed) {
                    for (Device device : devices) {
                        if (device.serverId == remoteSetting.deviceId && !pendingDevices.contains(device)) {
                            pendingDevices.add(device);
                            break;
                        }
                    }
                }
            }

            progressDialog.show();

            // With devices to send, the job runs first and its events start the upload; otherwise
            // the profile is uploaded directly.
            if (pendingDevices.size() > 0) {
                sendToDevices();
            } else { // no pending devices
                uploadSettings();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Zero-padded 24-hour format, the form LocalTime.parse reads back; for example, 6:30 gives
     * "06:30".
     */
    public final String formatTime(final LocalTime localTime) {
        final org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm");
        Objects.requireNonNull(formatter, "formatter");
        return formatter.format(localTime);
    }

    /**
     * Only the current job's failure counts. Its records join failedDevices, pendingDevices
     * becomes a copy of them for the next Apply, and the profile is still uploaded.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask e) {
        if (e.job == currentJob) {
            failedDevices.addAll(e.records);
            pendingDevices = new ArrayList<>(failedDevices);
            jobFailed = true;

            uploadSettings();
        }
    }

    /**
     * Success of the current job leads straight to the upload.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand e) {
        if (e.job == currentJob) {
            jobFailed = false;

            uploadSettings();
        }
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand e) {
        if (e.job == currentJob) {
            // Stages count from 0, so stage 2 of 5 shows "3/5".
            progressDialog.setMessage(String.format("%d/%d", e.stage + 1, e.total));
        }
    }

    /**
     * After the profile upload, failed devices are listed in a dialog. A single-device upload only
     * clears that device from pending and stays on the screen. Otherwise, when connected and there
     * is something to restore, the screen closes after restoring; in every other case it closes
     * only if no device failed.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(CircadianUploadedEvent emptyEvent) {
        progressDialog.dismiss();
        uploading = false;
        if(failedDevices.size() > 0){
            final String msg = String.format("%s \n\n%s",
                    UiHelper.joinDeviceNames(this, failedDevices, 5),
                    getString(R.string.setting_failed_error_msg));
            final AntennaIconErrorDialogFragment dialogFragment =
                    AntennaIconErrorDialogFragment.newInstance(
                            getString(R.string.setting_failed_error_title), msg);
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }
        if(singleDevice != null) {
            pendingDevices.remove(singleDevice);
            singleDevice = null;
            twDimmerAdapter.notifyDataSetChanged();
            return;
        }
        if (connected){
            finishAfterRestore = true;
            if(!startRestore()) {
                if(failedDevices.size() == 0) {
                    finish();
                }
            }
        } else{
            if(failedDevices.size() == 0) {
                finish();
            }
        }
    }

    /**
     * Marks every stored setting of this circadian as failed and due for sync, then on the UI
     * thread refreshes the rows and shows an error that cannot be cancelled; its OK button
     * restores preview levels when connected.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailed(final ExceptionEvent emptyEvent) {
        StringBuilder sb = new StringBuilder();
        sb.append("onUploadFailed: ").append(emptyEvent.error);
        sb.toString();

        // The database read runs on a background thread, and the dialog work is posted back to the
        // UI thread.
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                final AuxiliaryDao dao = DataModelManager.INSTANCE.circadianSettingDao();
                List<DeviceSetting> groupSettings = ((CircadianSettingDaoImpl) dao).getByCircadianId(circadian.serverId);
                for(DeviceSetting Observer: groupSettings){
                    Observer.settingFailed = true;
                    Observer.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        uploading = false;

                        twDimmerAdapter.notifyDataSetChanged();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CircadianDetailsActivity.this);

                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.error_upload_failed_circadian);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (connected) {
                                            finishAfterRestore = true;
                                            startRestore();
                                        }
                                    }
                                });
                        builder.show();
                    }
                });
            }
        });
    }

    /**
     * Leaving with unapplied edits or a failed job asks first. Leaving while connected restores
     * preview levels, and the screen closes after restoring, or at once when there is nothing to
     * restore.
     */
    @Override
    public void onBackPressed() {
        if (changed || jobFailed) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            // The failed-job warning takes priority over the discard-edits message.
            builder.setMessage(jobFailed ?
                    R.string.setting_not_saved_to_devices : R.string.discard_edit_message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (connected) {
                        finishAfterRestore = true;
                        if(!startRestore()) {
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                    } else {
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Do nothing.
                }
            });

            builder.show();
        } else if(connected){
            finishAfterRestore = true;
            if(!startRestore()) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        circadianName.clearFocus();
    }

    /**
     * A retry resends to the targets chosen by singleDevice or pendingDevices.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock e) {
        sendToDevices();
    }

    /**
     * Success and failure both take the device off pendingDevices.
     */
    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCircadianIdSucceed(ThermostatDevice d) {
        pendingDevices.remove(d.device);
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCircadianIdFailed(RelayDevice e) {
        pendingDevices.remove(e.device);
    }

    /**
     * Loads this circadian's stored device settings on a background thread. It hands them, the
     * profile and all points, including those marked deleted, to the gateway NetworkManager.
     * onUploadSuccess and onUploadFailed handle the CircadianUploadedEvent and ExceptionEvent bus
     * events.
     */
    public final void uploadSettings() {
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                final AuxiliaryDao dao = DataModelManager.INSTANCE.circadianSettingDao();
                List<DeviceSetting> mSettings = ((CircadianSettingDaoImpl) dao).getByCircadianId(circadian.serverId);
                final NetworkManager networkManager = AppState.gatewayNetworkManager;
                networkManager.uploadCircadian(circadian, mSettings, settings);
            }
        });
    }

    /**
     * Stores the profile, its points and the target device settings for sync in one transaction.
     * Then, on the UI thread, it replaces any running job with a new SetCircadianJob for those
     * settings and posts it to UserDeviceManager's callback thread.
     */
    public final void sendToDevices() {
        // Each attempt starts with no failures.
        failedDevices.clear();
        jobFailed = false;

        final List<Device> targetDevices = new ArrayList<>();
        // Targets are copied on the UI thread before the background work, so later changes to
        // pendingDevices do not affect this send.
        if (singleDevice != null) targetDevices.add(singleDevice);
        else targetDevices.addAll(pendingDevices);

        // One transaction stores the profile, its points and the device settings, so Room's reload
        // of the screen's profile, set off by its store, sees them all at once.
        AppState.runInBackground(() -> DataModelManager.INSTANCE.database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // newly created circadian
                if(circadian.serverId == 0){
                    circadian.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
                // its points are stored with it, so the screen's reload of them finds them
                for (CircadianModeSetting setting : settings) {
                    // Points take the profile's serverId as circadianId, which is still 0 for a
                    // new profile.
                    setting.circadianId = circadian.serverId;
                    setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                }

                final List<DeviceSetting> deviceSettings = new ArrayList<>();

                for (final Device device : targetDevices) {
                    // Each target needs an entry here. toggleDevice queues a device only together
                    // with one, and Apply queues failed devices from these same entries.
                    DeviceSetting deviceSetting = settingsByDevice.get(device.serverId);

                    // A setting that was never stored reuses any stored record for the same
                    // device: the record takes the new enabled flag, loses its deleted mark,
                    // replaces the map entry, and then points at this circadian.
                    if (deviceSetting.serverId == 0){
                        final AuxiliaryDao dao = DataModelManager.INSTANCE.circadianSettingDao();
                        DeviceSetting deletedRecord = ((CircadianSettingDaoImpl) dao).getByDeviceId(deviceSetting.deviceId);
                        if(deletedRecord != null){
                            deletedRecord.enabled = deviceSetting.enabled;
                            deletedRecord.markDeleted = false;
                            settingsByDevice.put(device.serverId, deletedRecord);
                            deviceSetting = deletedRecord;
                        }
                        deviceSetting.parentId = circadian.serverId;
                    }

                    // Flagged as failed before the job starts; onBindViewHolder shows the failed
                    // icon for every setting that still carries this flag.
                    deviceSetting.settingFailed = true;
                    deviceSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    deviceSettings.add(deviceSetting);
                }

                    AppState.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the older job and replacing currentJob makes the
                            // handlers, which compare against currentJob, ignore that job's late
                            // events.
                            if (currentJob != null) {
                                currentJob.cancel();
                            }

                            final UserDeviceManager manager = UserDeviceManager.getInstance();
                            final SetCircadianJob job = new SetCircadianJob(circadian, deviceSettings,
                                    manager.meshLocationId);
                            // The job runs from UserDeviceManager's callback thread, not from
                            // here.
                            manager.callbackThread.getHandler().post(new RunPendingAction(manager, job));
                            currentJob = job;

                            // Progress starts at "1/N", where N is the number of device settings.
                            jobTotal = deviceSettings.size();
                            progressDialog.setMessage(String.format("%d/%d", 1, jobTotal));
                        }
                    });

            }
        }));

    }

    /**
     * Opens a dialog to edit the level and warm white of the point whose index is the owner's tag.
     * Apply saves them back through saveSetting and moves the pointer to that point.
     */
    public void setCircadian(View owner) {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.set_circadian_dialog, null);
        dialog.setView(view);

        TextView timeLabel = (TextView) view.findViewById(R.id.time_label);

        final IndicatorSeekBar levelSeekBar = (IndicatorSeekBar) view.findViewById(R.id.seekbar);
        final TextView levelLabel = (TextView) view.findViewById(R.id.percentage);
        final IndicatorSeekBar twSeekBar = (IndicatorSeekBar) view.findViewById(R.id.tw_seekbar);
        final TextView twLabel = (TextView) view.findViewById(R.id.tw_percentage);

        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        TextView applyButton = (TextView) view.findViewById(R.id.apply_button);

        OnSeekChangeListener seekChangeListener = new OnSeekChangeListener() {
            @Override
            public void onIndicatorSetup(IndicatorSeekBar seekBar) {
                // The same listener serves both bars; the third argument tells the warm white bar
                // from the level bar.
                SeekBarUtils.setTuningMode(seekBar, true, seekBar != levelSeekBar);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                SeekBarUtils.setTuningMode(seekBar, false, seekBar != levelSeekBar);
            }

            @Override
            public String formatIndicatorText(IndicatorSeekBar seekBar, float progress) {
                // The indicator text is a Kelvin value for the rounded progress, using the
                // lower-range or standard conversion.
                final int rounded = Math.round(progress);
                return String.valueOf(
                        lowerRangeLed ? Device.getKelvinLowRange(rounded)
                                : Device.getKelvinStandard(rounded));
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                final int progress = seekParams.progress;
                final IndicatorSeekBar eventSeekBar = seekParams.seekBar;

                // Bars are told apart by identity: the level bar shows the plain number, the warm
                // white bar its Kelvin value.
                if (eventSeekBar == levelSeekBar) {
                    SeekBarUtils.setProgress(eventSeekBar, progress);
                    levelLabel.setText(String.valueOf(progress));
                } else {
                    SeekBarUtils.setWarmWhiteProgress(eventSeekBar, progress);
                    twLabel.setText("" + (lowerRangeLed ? Device.getKelvinLowRange(progress)
                            : Device.getKelvinStandard(progress)));
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                //do nothing
            }
        };

        levelSeekBar.setOnSeekChangeListener(seekChangeListener);
        twSeekBar.setOnSeekChangeListener(seekChangeListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final int intValue = (Integer) owner.getTag();
        final CircadianModeSetting setting = getVisibleSettings().get(intValue);

        timeLabel.setText(setting.time);

        {
            // Init level SeekBar
            final int storedLevel = setting.level;

            // Progress is set on the bar and again through SeekBarUtils, as onSeeking does for
            // user changes.
            levelSeekBar.setProgress(storedLevel);
            SeekBarUtils.setProgress(levelSeekBar, storedLevel);
            // Set progress to TextView
            levelLabel.setText(String.valueOf(setting.level));
        }

        {
            // Init TW SeekBar
            final int storedWarmWhite = setting.warmWhite;

            twSeekBar.setProgress(storedWarmWhite);
            SeekBarUtils.setWarmWhiteProgress(twSeekBar, storedWarmWhite);
        }

        {
            //Check devices in this group to determine min brightness
            int minBrightness = 0;
            // The lowest selectable level is the highest circadianBrightness among devices that
            // have a setting here, checked or not; devices at 5 and 12 give 12.
            for (final Device device : devices) {
                if (!settingsByDevice.containsKey(device.serverId))
                    continue;
                if (device.getCircadianBrightness() > minBrightness) {
                    minBrightness = device.getCircadianBrightness();
                }
            }
            levelSeekBar.setValidMin(minBrightness);
            // Set progress to TextView
            twLabel.setText(
                    String.valueOf(lowerRangeLed ? Device.getKelvinLowRange(setting.warmWhite)
                            : Device.getKelvinStandard(setting.warmWhite)));
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;

                // Warm white is recovered from the Kelvin label, so the label must hold a plain
                // integer. 2700 or below maps to 1, 3000 to 300/75 + 1 = 5, 4500 to 500/75 + 18 =
                // 24, and 6500 to 1500/75 + 31 = 51, which is the cap.
                final int kelvin = Integer.parseInt(twLabel.getText().toString());
                // map the Kelvin value back to the stored warm white level
                final int warmWhite = kelvin > 2700
                        ? kelvin < 4000 ? (kelvin - 2700) / 75 + 1
                        : kelvin < 5000 ? (kelvin - 4000) / 75 + 18
                        : Math.min((kelvin - 5000) / 75 + 31, 51) : 1;
                // The level comes from its label text, which onSeeking keeps in step with the bar.
                saveSetting(CircadianDetailsActivity.this, intValue,
                        setting.time,
                        Integer.parseInt(levelLabel.getText().toString()),
                        warmWhite);
                moveDraggable(CircadianDetailsActivity.this, timeToRadians(LocalTime.parse(
                        getVisibleSettings().get(intValue).time)), false);
                dialog.dismiss();
            }
        });

        // Resets the guard on every dismissal, whether by cancel, apply or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpen = false;
            }
        });

        dialog.show();
    }

    /**
     * Shows a profile on the screen. When given null, it creates an enabled profile in mode 0
     * named after nameNumber. It then sets the controls and observes the profile's device settings
     * and points by serverId. Each call makes new LiveData and new observers.
     */
    public static void applyCircadian(final CircadianDetailsActivity activity,
                                      final CircadianProfile profile) {
        if(profile != null) {
            activity.circadian = profile;
        }
        else{
            activity.circadian = new CircadianProfile();
            activity.circadian.sectorId = activity.sectorId;
            activity.circadian.slot = activity.slot;
            activity.circadian.enabled = true;
            activity.circadian.name = activity.getResources()
                    .getString(R.string.circadian) + " " + activity.nameNumber;
            activity.circadian.mode = 0;
            activity.daylightSimulation.setChecked(true);
        }

        activity.circadianName.setText(activity.circadian.name);
        activity.activateSwitch.setChecked(activity.circadian.enabled);

        // Any mode other than 1 checks the daylight simulation button.
        activity.circadianMode = activity.circadian.mode;
        if (activity.circadianMode == 1) {
            activity.customized.setChecked(true);
        } else {
            activity.daylightSimulation.setChecked(true);
        }

        // Listeners are attached after the controls are set, so on the first call those initial
        // values do not reach them.
        activity.radioGroup.setOnCheckedChangeListener(new CircadianModeCheckListener(activity));
        activity.activateSwitch.setOnCheckedChangeListener(new CircadianSwitchListener(activity));
        activity.circadianName.addTextChangedListener(new CircadianNameWatcher(activity));

        // device settings of this circadian
        final CircadianSettingDaoImpl settingDao = (CircadianSettingDaoImpl) DataModelManager.INSTANCE.circadianSettingDao();
        final RoomSQLiteQuery settingQuery = RoomSQLiteQuery.acquire("SELECT * From CircadianSetting where circadianId = ?", 1);
        settingQuery.bindLong(1, activity.circadian.serverId);
        activity.viewModel.deviceSettings = new CircadianSettingLoader(settingDao, settingDao.__db.getQueryExecutor(),
                settingQuery).getLiveData();
        // CircadianEntriesObserver receives this profile's device settings.
        activity.viewModel.deviceSettings.observe(activity, new CircadianEntriesObserver(activity));

        // mode settings of this circadian
        final CircadianModeSettingDaoImpl modeSettingDao =
                (CircadianModeSettingDaoImpl) DataModelManager.INSTANCE.circadianModeSettingDao();
        final RoomSQLiteQuery modeSettingQuery = RoomSQLiteQuery.acquire("SELECT * From CircadianModeSetting where circadianId = ?", 1);
        modeSettingQuery.bindLong(1, activity.circadian.serverId);
        activity.viewModel.modeSettings = new CircadianLiveData2(modeSettingDao,
                modeSettingDao.database.getQueryExecutor(), modeSettingQuery).getLiveData();
        // CircadianSetupObserver receives this profile's points.
        activity.viewModel.modeSettings.observe(activity, new CircadianSetupObserver(activity));
    }

    /**
     * Static access to getVisibleSettings for callers that hold the activity.
     */
    public static List visibleSettingsOf(CircadianDetailsActivity activity) {
        return activity.getVisibleSettings();
    }

    /**
     * Replaces all arc buttons with one per visible point, each tagged with its list index for the
     * touch listener. Buttons respond only when the mode is not 0.
     */
    public static void rebuildArcButtons(CircadianDetailsActivity activity) {
        activity.buttonArcLayout.removeAllViewsInLayout();
        activity.arcButtons.clear();

        final List<CircadianModeSetting> visibleSettings = activity.getVisibleSettings();
        for (CircadianModeSetting visibleSetting : visibleSettings) {
            final double radians = activity.timeToRadians(LocalTime.parse(visibleSetting.time));

            final Button button = new Button(activity);
            button.setBackgroundResource(R.drawable.arc_layout_button_drawable);
            // The tag equals the button's position in the visible list, which
            // arcButtonTouchListener and setCircadian use as the index.
            button.setTag(activity.arcButtons.size());

            final ArcLayout.LayoutParams params =
                    new ArcLayout.LayoutParams(
                            80,
                            80
                    );

            // Radians to degrees; for example, 06:00 is π/2, or 90 degrees.
            params.angle = (float) ((radians / Math.PI) * 180);
            activity.buttonArcLayout.addView(button, params);
            activity.arcButtons.add(button);
        }

        // In mode 0, buttons are neither clickable nor given a touch listener.
        final boolean enabled = activity.circadianMode != 0;

        for (Button arcButton : activity.arcButtons) {
            arcButton.setClickable(enabled);

            if (enabled) {
                arcButton.setOnTouchListener(activity.arcButtonTouchListener);
            }
        }
    }

    /**
     * Counts enabled device settings and stops at 21. More than 20 shows the alert, turns live
     * view off and locks the switch; otherwise the switch is enabled again without changing its
     * state.
     */
    public static void updateLiveViewState(CircadianDetailsActivity activity) {
        int count = 0;
        boolean supported = true;
        for (final Map.Entry<Long, DeviceSetting> entry : activity.settingsByDevice.entrySet()) {
            final DeviceSetting deviceSetting = entry.getValue();

            if (deviceSetting.enabled) {
                count++;

                if (count > MIN_COUNT_SUPPORT_LIVE_VIEW) {
                    supported = false;
                    break;
                }
            }
        }

        if (!supported) {
            activity.liveViewAlertImage.setVisibility(View.VISIBLE);
            activity.liveViewSwitch.setChecked(false);
            activity.liveViewSwitch.setEnabled(false);
        } else {
            activity.liveViewAlertImage.setVisibility(View.GONE);
            activity.liveViewSwitch.setEnabled(true);
        }
    }

    /**
     * Every 1005 ms, when connected and the pointer has moved since the last run, sends the
     * preview levels to each listed device whose setting is enabled under this circadian. It
     * reposts itself either way.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {

            if (connected && pendingUpdate) {
                pendingUpdate = false;

                for (Device device : devices) {
                    DeviceSetting deviceSetting = settingsByDevice.get(device.serverId);

                    boolean accept = false;
                    // Devices whose setting belongs to another circadian are skipped.
                    if (deviceSetting != null && deviceSetting.parentId == circadian.serverId) {
                        if (deviceSetting.enabled) accept = true;
                    }

                    if (!accept) continue;

                    sendDeviceSetting(device);
                }
            }

            handler.postDelayed(this, 1005);
        }
    };

    /**
     * Row for one sector device; the generated binding attaches its click handlers.
     */
    public class TwDimmerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tw_device_name)
        public TextView deviceName;

        @BindView(R.id.checkbox)
        public AppCompatCheckBox checkBox;

        @BindView(R.id.failed_icon)
        public ImageView failedIcon;

        @BindView(R.id.tw_device_layout)
        public ConstraintLayout twDeviceLayout;

        // outer activity, used by the generated view binding
        public final CircadianDetailsActivity activity = CircadianDetailsActivity.this;

        public TwDimmerViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The box ignores direct taps; the row click toggles it through toggleDevice.
            checkBox.setClickable(false);
        }

        /**
         * Flips the checkbox and mirrors it into this device's setting. A never-stored setting
         * that gets unchecked is dropped and unqueued; other settings are kept and queued in
         * pendingDevices. When connected, the device also gets preview levels at once.
         */
        public final void toggleDevice(Device device){
            checkBox.setChecked(!checkBox.isChecked());
            changed = true;

            DeviceSetting deviceSetting = settingsByDevice.get(device.serverId);

            if (deviceSetting == null) {
                deviceSetting = new DeviceSetting();

                // parentId is filled in only once the profile has a serverId; otherwise
                // sendToDevices sets it.
                if (circadian.serverId != 0) {
                    deviceSetting.parentId = circadian.serverId;
                }

                deviceSetting.deviceId = device.serverId;
            }

            deviceSetting.enabled = checkBox.isChecked();

            // A stored setting stays in the map even when disabled, so the change is queued and
            // sent.
            if (deviceSetting.serverId == 0 && !deviceSetting.enabled) {
                settingsByDevice.remove(device.serverId);

                pendingDevices.remove(device);
            } else {
                settingsByDevice.put(device.serverId, deviceSetting);

                if (!pendingDevices.contains(device)) {
                    pendingDevices.add(device);
                }
            }

            // Enabling a device may push the count over the live-view limit.
            updateLiveViewState(activity);
            if (connected) {
                sendDeviceSetting(device);
            }
        }
    }

    /**
     * Builds the arc's sweep of warm white colors: one stop per visible point plus an anchor at
     * 06:00, ordered by position from 06:00. Extra stops go where the warm white between two
     * neighbors crosses 30 or 51, and the gradient closes with the first color at position 1.
     */
    public final void updateArcView() {

        final List<CircadianModeSetting> visibleSettings = getVisibleSettings();

        // Index 0 is the 06:00 anchor; points follow at i + 1.
        int[] sceneColors = new int[visibleSettings.size() + 1];
        final float[] scenePositions = new float[visibleSettings.size() + 1];
        int[] sceneLevels = new int[visibleSettings.size() + 1];
        Integer[] color2Position = new Integer[visibleSettings.size() + 1];
        // Each stop gets three slots, for itself and up to two inserted stops after it, plus one
        // closing slot.
        shaderColors = new int[(visibleSettings.size() + 1) * 3 + 1];
        shaderPositions = new float[(visibleSettings.size() + 1) * 3 + 1];

        // The anchor uses the warm white interpolated at 06:00, so the gradient's start matches
        // the curve.
        int defaultLevel = interpolateLevels(defaultTime).warmWhite;

        sceneColors[0] = SeekBarUtils.getWarmWhiteColor(defaultLevel);

        scenePositions[0] = 0;
        color2Position[0] = 0;
        sceneLevels[0] = defaultLevel;

        for (int i = 0; i < visibleSettings.size(); i++) {
            final CircadianModeSetting setting = visibleSettings.get(i);
            sceneColors[i + 1] = SeekBarUtils.getWarmWhiteColor(setting.warmWhite);
            // Positions are fractions of a day measured from 06:00. 12:00 gives π - π/2, so 0.25;
            // 03:00 is negative and wraps to 0.875.
            double offset = timeToRadians(LocalTime.parse(setting.time)) -
                    timeToRadians(defaultTime);
            if (offset < 0) {
                offset += (2 * Math.PI);
            }
            scenePositions[i + 1] = (float) (offset / (2 * Math.PI));
            color2Position[i + 1] = i + 1;
            sceneLevels[i+1] =  setting.warmWhite;
        }

        // Sorts indices rather than values, so colors, positions and levels stay linked.
        // Arrays.sort on objects is stable, so a point exactly at 06:00 stays behind the anchor.
        Arrays.sort(color2Position, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return Float.compare(scenePositions[o1], scenePositions[o2]);
            }
        });

        // place the colors in position order
        for (int i = 0; i < color2Position.length; i++) {
            int orderColorIndex = color2Position[i];

            shaderColors[i * 3] = sceneColors[orderColorIndex];
            shaderPositions[i * 3] = scenePositions[orderColorIndex];
        }

        shaderColors[shaderColors.length - 1] = shaderColors[0]; // close the gradient with the first color
        shaderPositions[shaderPositions.length - 1] = 1.f;

        final int warmWhiteLow = 30, warmWhiteHigh = 51;
        for(int colorIndex = 0; colorIndex < color2Position.length; colorIndex++){
            // Each stop is paired with the next in position order, the last wrapping to the first.
            int equalPositionIndex1 = color2Position[colorIndex]; //index for color and position array
            int equalPositionIndex2 = color2Position[(colorIndex+1)%color2Position.length];

            int prevLevel = sceneLevels[equalPositionIndex1];
            int nextLevel = sceneLevels[equalPositionIndex2];
            final float arcPosition1 = shaderPositions[colorIndex*3];
            // For the last stop, this reads the closing slot, position 1.
            final float arcPosition2 = shaderPositions[(colorIndex+1)*3];
            float positionDiff = arcPosition2 - arcPosition1;

            ArrayList<IndexedValue> newPositionList = new ArrayList<>();
            // Between two stops whose warm white crosses 30 or 51, an extra stop goes at the
            // linearly interpolated position. From 20 at 0.0 to 60 at 0.4 both are crossed, giving
            // 30 at 0.4 × 10/40 = 0.1 and 51 at 0.4 × 31/40 = 0.31.
            boolean nextLevelHigher = prevLevel < nextLevel;
            if((prevLevel < warmWhiteLow && nextLevel > warmWhiteHigh) ||
                    (prevLevel > warmWhiteHigh && nextLevel < warmWhiteLow)){
                if(nextLevelHigher){
                    final IndexedValue v1 = new IndexedValue(warmWhiteLow,
                            arcPosition1 +
                            (positionDiff * (warmWhiteLow-prevLevel) / (nextLevel - prevLevel)));
                    newPositionList.add(v1);
                    final IndexedValue v2 = new IndexedValue(warmWhiteHigh,
                            (arcPosition1 + (positionDiff * (warmWhiteHigh-prevLevel) /
                                    (nextLevel - prevLevel))));
                    newPositionList.add(v2);
                }else{
                    final IndexedValue v1 = new IndexedValue(warmWhiteHigh,
                            arcPosition1 +
                            (positionDiff * (warmWhiteHigh-prevLevel) / (nextLevel - prevLevel)));
                    newPositionList.add(v1);
                    final IndexedValue v2 = new IndexedValue(warmWhiteLow,
                            (arcPosition1 + (positionDiff * (warmWhiteLow-prevLevel) /
                                    (nextLevel - prevLevel))));
                    newPositionList.add(v2);
                }
            }else if ((prevLevel < warmWhiteLow  && nextLevel > warmWhiteLow && nextLevel <= warmWhiteHigh)
                    || (prevLevel <= warmWhiteHigh  && prevLevel > warmWhiteLow && nextLevel < warmWhiteLow)){
                if(nextLevelHigher){
                    final IndexedValue v = new IndexedValue(warmWhiteLow,
                            Math.abs(arcPosition1 +
                            (positionDiff * (warmWhiteLow - prevLevel) / (nextLevel - prevLevel))));
                    newPositionList.add(v);
                }else{
                    final IndexedValue v = new IndexedValue(warmWhiteLow,
                            Math.abs((arcPosition1 + (positionDiff *
                                    (warmWhiteLow - prevLevel) / (nextLevel - prevLevel)))));
                    newPositionList.add(v);
                }
            }else if ((prevLevel > warmWhiteHigh  && nextLevel >= warmWhiteLow && nextLevel < warmWhiteHigh)
                    || (prevLevel >= warmWhiteLow  && prevLevel < warmWhiteHigh && nextLevel > warmWhiteHigh)){
                if(nextLevelHigher){
                    final IndexedValue v = new IndexedValue(warmWhiteHigh,
                            Math.abs((arcPosition1 + (positionDiff * (warmWhiteHigh - prevLevel) /
                                    (nextLevel - prevLevel)))));
                    newPositionList.add(v);
                }else{
                    final IndexedValue v = new IndexedValue(warmWhiteHigh,
                            Math.abs((arcPosition1 +
                                    (positionDiff * (warmWhiteHigh-prevLevel) / (nextLevel - prevLevel)))));
                    newPositionList.add(v);
                }
            }
            // Slots without an inserted stop get color 0 and position -1, which the filters below
            // drop.
            for(int i=1; i<=2; i++) {
                shaderColors[colorIndex * 3 + i] = i <=newPositionList.size() ?
                        SeekBarUtils.getWarmWhiteColor(newPositionList.get(i - 1).index) : 0;
                shaderPositions[colorIndex * 3 + i] = i <= newPositionList.size() ?
                        newPositionList.get(i - 1).value : -1;
            }
        }

        ArrayList<Integer> newColors = new ArrayList<>();
        for(int i=0; i<shaderColors.length; i++){
            // Only nonzero colors are kept, which removes the unused slots.
            if(shaderColors[i] != 0){
                newColors.add(shaderColors[i]);
            }
        }
        int[] colors = new int[newColors.size()];
        for(int i=0; i<newColors.size(); i++){
            colors[i] = newColors.get(i);
        }

        ArrayList<Float> newPositions = new ArrayList<>();
        for(int i=0; i<shaderPositions.length; i++){
            if(shaderPositions[i] != -1){//remove all unused slots
                // Positions above 1 are wrapped back into the 0 to 1 range.
                newPositions.add(shaderPositions[i] > 1 ? shaderPositions[i]-1 : shaderPositions[i]);
            }
        }

        float[] positions = new float[newPositions.size()];
        for(int i=0; i<newPositions.size(); i++){
            positions[i] = newPositions.get(i);
        }

        // Colors and positions go to ArcView, which is then redrawn.
        arcView.setShader(colors);
        arcView.setPosition(positions);
        arcView.invalidate();
    }

    /**
     * Binds sector devices to rows: name, checkbox state from settingsByDevice, and the failed
     * icon.
     */
    public class TwDimmerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_circadian_details_item, parent, false);
            return new TwDimmerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionH) {
            final TwDimmerViewHolder viewHolder = (TwDimmerViewHolder) holder;

            final Device device = devices.get(positionH);

            viewHolder.deviceName.setText(device.name);
            // Checked only when the device has a setting here and that setting is enabled.
            boolean checked = settingsByDevice.containsKey(device.serverId)
                    && settingsByDevice.get(device.serverId).enabled;
            viewHolder.checkBox.setChecked(checked);
            checked = true;

            // Rows and boxes are always enabled, so the tint below always uses the able color.
            viewHolder.checkBox.setEnabled(checked);
            viewHolder.itemView.setEnabled(checked);

            // Names of devices that are not stored as live are greyed.
            if (!device.isStoredLive()) {
                viewHolder.deviceName.setTextColor(getResources().getColor(R.color.disable_checkbox));
            } else {
                viewHolder.deviceName.setTextColor(getResources().getColor(R.color.able_checkbox));
            }

            // The failed icon shows only for a setting flagged settingFailed.
            if(settingsByDevice.containsKey(device.serverId)) {
                viewHolder.failedIcon.setVisibility(
                        settingsByDevice.get(device.serverId).settingFailed ? View.VISIBLE : View.GONE);
            } else{
                viewHolder.failedIcon.setVisibility(View.GONE);
            }

            CompoundButtonCompat.setButtonTintList(viewHolder.checkBox, getResources().getColorStateList(
                    viewHolder.checkBox.isEnabled() ?
                            R.color.able_checkbox : R.color.disable_checkbox));
        }
    }

    /**
     * Mode 0 shows the default schedule for the LED range. Otherwise the result is a new list of
     * the points not marked deleted, in settings order. Its items are the same objects as in
     * settings, so editing an item edits the profile.
     */
    public final List<CircadianModeSetting> getVisibleSettings() {
        if (circadianMode == 0) {
            return CircadianProfile.defaultSchedule(lowerRangeLed);
        }
        final List<CircadianModeSetting> visibleSettings = new ArrayList<>();
        for (final CircadianModeSetting setting : settings) {
            if(!setting.markDeleted) {
                visibleSettings.add(setting);
            }
        }
        return visibleSettings;
    }

    /**
     * Sorts in place by time of day, parsed from the HH:mm strings.
     */
    public final void sortSettings(List<CircadianModeSetting> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LocalTime time1 = LocalTime.parse(((CircadianModeSetting) o1).time);
                LocalTime time2 = LocalTime.parse(((CircadianModeSetting) o2).time);
                return time1.compareTo(time2);
            }
        });
    }

    //get the settings before and after the input time
    //includeInput = false: the setting at the input time is skipped as previous setting
    public final CircadianModeSetting[] getNeighborSettings(LocalTime time, boolean includeInput){
        // Works on half-hour indexes. With points at 06:00, 12:00 and 18:00, 13:00 gives 12:00 and
        // 18:00, and 05:00 wraps to 18:00 and 06:00. 12:00 with includeInput false skips itself
        // and gives 06:00 and 18:00. At least one visible point is needed.
        int timeIndex = timeToHalfHourIndex(time);
        final List<CircadianModeSetting> visibleSettings = getVisibleSettings();
        // In mode 1 the list is a new copy, so sorting it leaves settings unchanged.
        sortSettings(visibleSettings);
        // If no point comes after the time, the last point is the previous one.
        int firstAfterIndex = visibleSettings.size() - 1;
        for (CircadianModeSetting setting : visibleSettings) {
            int settingIndex = timeToHalfHourIndex(LocalTime.parse(setting.time));
            if (settingIndex > timeIndex) {
                // One before the first later point is the last point at or before the time; -1
                // wraps to the last point below.
                firstAfterIndex = visibleSettings.indexOf(setting) - 1;
                break;
            }
        }
        if(firstAfterIndex < 0) {
            firstAfterIndex = firstAfterIndex + visibleSettings.size();
        }
        // The next point follows the previous one, wrapping to the first.
        int secondAfterIndex = (firstAfterIndex + 1) == visibleSettings.size() ? 0 : firstAfterIndex + 1;
        if(!includeInput){
            firstAfterIndex = firstAfterIndex - 1;
            if(firstAfterIndex < 0){
                firstAfterIndex = firstAfterIndex + visibleSettings.size();
            }
        }
        return new CircadianModeSetting[]{ visibleSettings.get(firstAfterIndex),
                visibleSettings.get(secondAfterIndex)};
    }

    /**
     * Linear level and warm white at a time between its neighboring points, with gaps measured
     * forward across midnight. From 18:00 at level 20 to 06:00 at 80, the gap is -720 + 1440 = 720
     * minutes; midnight is 360 minutes in, so the level is 50.
     */
    public final IntPair interpolateLevels(LocalTime time) {
        final CircadianModeSetting[] visibleNeighbors = getNeighborSettings(time,true);
        final CircadianModeSetting prevSetting = visibleNeighbors[0];
        final CircadianModeSetting nextSetting = visibleNeighbors[1];
        long timeDiffMin = LocalTime.parse(prevSetting.time).until(LocalTime.parse(nextSetting.time), ChronoUnit.MINUTES);
        if(timeDiffMin < 0){
            timeDiffMin += 24*60;
        }
        long minFromPointerTime = LocalTime.parse(prevSetting.time).until(time, ChronoUnit.MINUTES);
        if(minFromPointerTime < 0){
            minFromPointerTime += 24*60;
        }
        String.format("prev setting time : %s, next setting time : %s, time diff : %d, min from " +
                "pointer : %d",
                prevSetting.time, nextSetting.time, timeDiffMin, minFromPointerTime);
        int level = interpolate(minFromPointerTime, prevSetting.level, nextSetting.level, timeDiffMin);
        int warmWhite = interpolate(minFromPointerTime, prevSetting.warmWhite, nextSetting.warmWhite, timeDiffMin);
        return new IntPair(level, warmWhite);
    }

    public static class IntPair{
        public int level;
        public int warmWhite;

        public IntPair(int level, int warmWhite) {
            this.level = level;
            this.warmWhite = warmWhite;
        }
    }

    public static int interpolate(long pos, int start, int end, long span){
        // Rounded linear value clamped between start and end; 15 of 60 minutes from 10 to 50 gives
        // 20.
        int value = Math.round(pos * 1.0f / span * (end - start) + start);
        return Math.min(Math.max(value, Math.min(start, end)), Math.max(start, end));
    }

    public final double timeToRadians(LocalTime time) {
        // The fraction of the day times 2π; 06:00 is 360/1440 = 0.25, so π/2.
        double dayFraction = (time.getHour() * 60 + time.getMinute()) / 1440.0F;
        return dayFraction * (Math.PI * 2);
    }

    public final LocalTime angleToTime(double angle, boolean round) {
        LocalTime time = LocalTime.of(0, 0);
        // Degrees to minutes, truncated, then snapped to the nearest half hour when round is set.
        // 100 degrees gives 400 minutes, rounded to 390 (06:30), or 06:40 without rounding. 360
        // degrees wraps to 00:00.
        int pos = (int) ((angle / 360) * 24 * 60);
        pos = round ? Math.round(pos / 30.0f) * 30 : pos;
        time = time.plusMinutes(pos);
        String log = "input angle : " + angle + "result time : " + time;
        return time;
    }

    public final int timeToHalfHourIndex(LocalTime time) {
        // Ranges from 0 to 47; 13:45 gives 27.
        return time.getHour() * 2 + time.getMinute() / 30;
    }

    /**
     * Sends each preview device its initialLevels three times, 100 ms apart and one device after
     * another. It then dismisses the progress dialog and finishes when finishAfterRestore is set.
     * It returns false and does nothing when no device got preview levels.
     */
    public final boolean startRestore() {
        if(retryDevices.size()>0) {
            progressDialog.setMessage(getString(R.string.restoring_device_status));
            long delay = 0;
            for (final Device device : retryDevices) {
                final IntPair pair = initialLevels.get(device.serverId);
                final int position = retryDevices.indexOf(device);
                // With two devices, sends go out at 0, 100 and 200 ms and then at 300, 400 and 500
                // ms, and the final step runs at 700 ms.
                for(int i=0; i<3;i++) {
                    restoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Devices without captured initial levels are skipped.
                            if (pair != null) {
                                progressDialog.setMessage(String.format("%s %d/%d",
                                        getString(R.string.restoring_device_status), position + 1,
                                        retryDevices.size()));
                                UserDeviceManager.getInstance().setDeviceLevelDelayed(device, pair.level,
                                        pair.warmWhite);
                            }
                        }
                    }, delay);
                    delay += 100;
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (finishAfterRestore){
                        finishAfterRestore = false;
                        finish();
                    }
                }
            }, delay + 100);
            return true;
        }

        return false;
    }

    /**
     * Remembers the device, once, for restore and sends it the pointer's levels.
     */
    public final void sendDeviceSetting(Device dev) {
        if (!retryDevices.contains(dev)) {
            retryDevices.add(dev);
        }

        UserDeviceManager.getInstance().setDeviceLevelDelayed(dev, maxLevel, maxWarmWhite);
    }

    /**
     * Angle of a point around the layout origin, measured clockwise from straight up in screen
     * coordinates where y grows downward, then snapped to 7.5 degrees (30 minutes). A point 100
     * right and 50 above gives atan(2) ≈ 63.4, snapped to 60. A point level with the origin
     * divides by zero, and atan of infinity gives 90.
     */
    public static float computeSnappedAngle(CircadianDetailsActivity activity,
                                            float x, float y) {
        final Point origin = activity.buttonArcLayout.getOrigin();

        float deg = (float) (Math.atan(Math.abs(x - origin.x) / Math.abs(y - origin.y)) * 180.0 / Math.PI);

        if(x <= origin.x && y <= origin.y) {
            deg = 360 - deg;
        }else if(x <= origin.x && y > origin.y) {
            deg = deg + 180;
        }else if(x > origin.x && y > origin.y) {
            deg = 180 - deg;
        }

        // snap to steps of 7.5 degrees
        float snappedAngle = 7.5f;
        return Math.round(deg/snappedAngle)*snappedAngle;
    }

    /**
     * Clockwise degrees from pos1 to pos2 for angles within 0 to 360; 350 to 10 gives 20.
     */
    public static float circularDistance(CircadianDetailsActivity activity, float pos1, float pos2){
        return (pos2 - pos1 + 360) % 360;
    }

    /**
     * Index -1 adds a point with the first free slot and re-sorts settings by time. Any other
     * index updates the visible point at that index, which is the same object as in settings.
     * Either way, slots and the arc gradient are recomputed, but arc buttons are not rebuilt here.
     */
    public static void saveSetting(final CircadianDetailsActivity activity,
                                   int index, String time, int level, int warmWhite) {
        final List<CircadianModeSetting> visibleSettings = activity.getVisibleSettings();
        if (index == -1) {
            CircadianModeSetting newSetting = new CircadianModeSetting();

            // circadianId is set only for a stored profile; sendToDevices fills it in for all
            // points.
            if (activity.circadian.serverId != 0) {
                newSetting.circadianId = activity.circadian.serverId;
            }

            // Callers keep the count under 12, so a free slot exists.
            int newSlot = activity.availableSlots.get(0);
            newSetting.slot = newSlot;
            newSetting.time = time;
            newSetting.level = level;
            newSetting.warmWhite = warmWhite;

            activity.settings.add(newSetting);
            activity.sortSettings(activity.settings);

        } else {
            final CircadianModeSetting visibleSetting = visibleSettings.get(index);

            if (visibleSetting != null) {
                visibleSetting.level = level;
                visibleSetting.time = time;
                visibleSetting.warmWhite = warmWhite;
            }
        }

        activity.initSettings(activity.settings.size());
        activity.updateArcView();
    }

    /**
     * Places the pointer arrow on the live view ring at the time for the given angle and shows
     * that time's interpolated level and color. Outside live view, the pointer jumps to the nearer
     * neighboring point. It also stores the levels and sets pendingUpdate for pollRunnable.
     */
    public static void moveDraggable(CircadianDetailsActivity activity, double radians,
                                     boolean deleteMode) {
        // The deleteMode argument mirrors the angle around π; callers here pass false.
        LocalTime time = activity.angleToTime(((deleteMode ? Math.PI - radians : radians) / Math.PI) * 180.0, false);

        if(!activity.connected){//not in live view, snap to the nearest setting
            final CircadianModeSetting[] settings = activity.getNeighborSettings(time,true);
            final CircadianModeSetting prevSetting = settings[0];
            final CircadianModeSetting nextSetting = settings[1];
            long timeDiffMin = LocalTime.parse(prevSetting.time).until(LocalTime.parse(nextSetting.time), ChronoUnit.MINUTES);
            if(timeDiffMin < 0){
                timeDiffMin += 24*60;
            }
            long minFromPointerTime = LocalTime.parse(prevSetting.time).until(time, ChronoUnit.MINUTES);
            if(minFromPointerTime < 0){
                minFromPointerTime += 24*60;
            }
            // A pointer less than half way to the next point snaps back. 08:00 between 06:00 and
            // 12:00 is 120 of 360 minutes, 0.33, so it snaps to 06:00.
            float timeDiffFactor = minFromPointerTime / (float) timeDiffMin;
            CircadianModeSetting closerSpot = timeDiffFactor < 0.5 ? prevSetting : nextSetting;

            String log = activity.formatTime(time);
            time = LocalTime.parse(closerSpot.time);
        }

        // rotateRad is π minus the time angle. 00:00 gives π, placing the arrow at the top, and
        // 06:00 gives π/2, at the right.
        double rotateRad = -(activity.timeToRadians(time) - Math.PI);

        // move the visible arrow
        float centerX = activity.liveViewInfoView.getWidth() / 2;
        float centerY = activity.liveViewInfoView.getHeight() / 2;
        // x uses the sine and y the cosine of rotateRad, on a radius of half the view's width less
        // half the arrow's height.
        float x = (float) Math.sin(rotateRad) *
                (activity.liveViewInfoView.getWidth() / 2 - activity.draggableView.getHeight() / 2) +
                (centerX - activity.draggableView.getWidth() / 2);
        float y = (float) Math.cos(rotateRad) *
                (activity.liveViewInfoView.getWidth() / 2 - activity.draggableView.getHeight() / 2) +
                (centerY - activity.draggableView.getHeight() / 2);

        activity.draggableView.setY(y);
        activity.draggableView.setX(x);

        final Matrix matrix = new Matrix();
        activity.draggableView.setScaleType(ImageView.ScaleType.MATRIX);
        // The image turns with its position: 0 degrees at 00:00 and 90 at 06:00.
        final float v = (float) -(rotateRad * 180.0 / Math.PI) + 180.0F;
        matrix.postRotate(v, activity.draggableView.getDrawable().getBounds().width() / 2,
                activity.draggableView.getDrawable().getBounds().height() / 2);
        activity.draggableView.setImageMatrix(matrix);

        //update color indicator
        if(activity.getVisibleSettings().size() > 0) {
            final IntPair current = activity.interpolateLevels(time);
            int level = current.level;
            int warmWhite = current.warmWhite;

            activity.pendingUpdate = true;

            // At least 1, so the preview never sends 0.
            activity.maxWarmWhite = Math.max(warmWhite, 1);
            activity.maxLevel = Math.max(level, 1);
            activity.liveViewColorIndicatorView.setCircleColor(SeekBarUtils.getWarmWhiteColor(current.warmWhite));
            String timeText = activity.formatTime(time);
            final int levelValue = current.level;
            activity.timeLabel.setText(timeText);
            activity.levelLabel.setText(levelValue + "%");
            activity.warmWhiteLabel.setText(
                    (activity.lowerRangeLed ? Device.getKelvinLowRange(current.warmWhite) :
                            Device.getKelvinStandard(current.warmWhite)) + "K");

            // Labels turn black for warm white 11 to 39 and stay white otherwise.
            int color = Color.WHITE;
            if (current.warmWhite > 10 && current.warmWhite < 40) {
                color = Color.BLACK;
            }
            activity.timeLabel.setTextColor(color);
            activity.levelLabel.setTextColor(color);
            activity.warmWhiteLabel.setTextColor(color);
        }
    }

    /**
     * Swaps the pointer, its labels and its color dot for the trashcan while a drag is over the
     * delete zone.
     */
    public static void setDragVisibility(CircadianDetailsActivity activity, boolean deleteMode) {
        activity.liveViewColorIndicatorView.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        activity.levelLabel.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        activity.warmWhiteLabel.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        activity.timeLabel.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        activity.draggableView.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        activity.trashcanView.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
    }
}
