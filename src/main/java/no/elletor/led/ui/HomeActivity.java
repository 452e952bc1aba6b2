/*
 * Runs the home screen for the selected household: a paged grid of groups, four mode scene buttons
 * (away, night, wake-up, welcome), a bridge status line, an inbox badge and a new-device alert.
 * onCreate wires LiveData observers for groups, account, household, devices and the away target
 * date. Each household change re-subscribes the device-count and mode-scene observers. Event-bus
 * handlers are live only between onResume, which registers the bus and starts scanning and gateway
 * fetches, and onPause, which undoes both. Switch-transfer jobs are tracked through
 * homeViewModel.currentSelection, and each job event is matched against it by identity.
 * Passcode-gated screens open through startActivityForResult and are resolved in onActivityResult.
 */
package no.elletor.led.ui;

import app.db.dao.DeviceDaoImpl;
import app.core.CommandRunTask;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.room.RoomSQLiteQuery;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.fragment.app.FragmentPagerAdapter;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.MeshCallback;
import app.core.PlugDevice;
import app.core.SceneCache;
import app.core.SetTimerCommand;
import app.control.AppPreferences;
import app.control.BridgeInfo;
import app.control.ConnectionState;
import app.control.EmailMessage;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.ButtonTransferJob;
import app.control.job.sync.Job;
import app.db.schema.SceneNumberPool;
import app.db.dao.SceneDaoImpl;
import app.db.entity.Account;
import app.db.entity.Device;
import app.db.entity.Gateway;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.net.response.AutomationResultEvent;
import app.net.response.SectorListResponse;
import app.net.response.ServerException;
import app.net.response.SyncFailedEvent;
import app.net.response.UploadFailedEvent;
import app.net.response.VersionInfo;
import app.model.response.NotificationsResponse;
import app.control2.UserDeviceManager;
import app.gateway.GatewayScanner;
import app.home.AwayModeObserver;
import app.home.CorrectionLayerUpdater;
import app.home.HomeActivityListener;
import app.home.HomeLayoutObserver;
import app.home.NightModeObserver;
import app.home.NoMenuActivity;
import app.home.WakeUpModeObserver;
import app.home.WelcomeModeObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.automation.viewmodel.SceneDetailViewModel;
import app.automation.viewmodel.SectorDetailViewModel;

import me.relex.circleindicator.CircleIndicator;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.location.LocationListActivity;
import no.elletor.led.ui.scene.AwayDetailsActivity;
import no.elletor.led.ui.scene.SectorSceneDetailsActivity;
import no.elletor.led.ui.setting.PasscodeInputActivity;
import no.elletor.led.ui.setting.SettingActivity;
import no.elletor.led.ui.usermanangement.LoginActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.db.dao.DbValueConverters;

public class HomeActivity extends NoMenuActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HomeActivity";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct. Only a RESULT_OK reply opens the matching screen.
     */
    private static final int REQUEST_QR_CODE = 501;
    private static final int REQUEST_SETTING_OFF = 36;
    private static final int REQUEST_WELCOME = 46;
    private static final int REQUEST_NIGHT = 47;
    private static final int REQUEST_WAKEUP = 48;
    private static final int REQUEST_AWAY = 45;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.correction_layer)
    public ViewGroup correctionLayer;

    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    @BindView(R.id.indicator)
    public CircleIndicator circleIndicator;

    @BindView(R.id.new_device_alert)
    public ImageView newDeviceAlert;

    @BindView(R.id.status_text_view)
    public TextView statusTextView;

    @BindView(R.id.away_layout)
    public ConstraintLayout awayLayout;

    @BindView(R.id.away_label)
    public TextView awayLabel;

    @BindView(R.id.away_icon)
    public ImageView awayIcon;

    @BindView(R.id.away_countdown_label)
    public TextView countdownTextView;

    @BindView(R.id.welcome_layout)
    public LinearLayout welcomeLayout;

    @BindView(R.id.welcome_label)
    public TextView welcomeLabel;

    @BindView(R.id.welcome_icon)
    public ImageView welcomeIcon;

    @BindView(R.id.night_layout)
    public LinearLayout nightLayout;

    @BindView(R.id.night_label)
    public TextView nightLabel;

    @BindView(R.id.night_icon)
    public ImageView nightIcon;

    @BindView(R.id.wakeup_layout)
    public LinearLayout wakeUpLayout;

    @BindView(R.id.wakeup_label)
    public TextView wakeUpLabel;

    @BindView(R.id.wakeup_icon)
    public ImageView wakeUpIcon;

    /**
     * Activity-scoped view model supplying groups, account, devices and modeScenes, and holding
     * the job currently awaited in currentSelection.
     */
    public SectorDetailViewModel homeViewModel;
    /**
     * Replaced as a whole by the groups observer. HomePagerAdapter.getCount derives the page count
     * from its size.
     */
    public List<Group> sectors = new ArrayList<>();
    public Account sceneState;

    public LoadingDialog loadingDialog;

    /**
     * Taken from the inbox action view in onCreateOptionsMenu. It stays null until the menu
     * exists, so NotificationsResponseListener checks it before use.
     */
    public TextView inboxBadge;
    /**
     * The selected household, set by the household observer and null until its first emission.
     * startSwitchJob and the correction task check for null; openSectorSceneDetails dereferences
     * it directly.
     */
    public Household household;
    /**
     * True when the member role is Admin. The new-device alert handlers return early when it is
     * false.
     */
    public boolean isAdmin = false;
    /**
     * Created in onCreate, started in onResume and stopped in onPause.
     */
    public GatewayScanner lifecycleHelper = null;
    public BridgeInfo gateway;
    /**
     * Emptied in onPause. onGetGatewayDetailSuccess searches it by uuid to pick the current
     * gateway.
     */
    public List<BridgeInfo> gateways = new ArrayList<>();
    /**
     * onUserGatewaysSuccess compares these against the server's list and then empties the list.
     */
    public List<BridgeInfo> pendingGateways = new ArrayList<>();

    public Scene welcomeScene = null;
    public Scene nightScene = null;
    public Scene wakeUpScene = null;
    public Scene awayScene = null;

    /**
     * Set only by bridgeConnectionObserver; true while the household's observed device count is
     * above zero. It picks the status wording and decides whether mode button clicks show the
     * not-connected dialog.
     */
    public boolean bridgeConnected = false;
    /**
     * Both flags are recomputed from every devices emission and passed to SettingActivity as
     * extras.
     */
    public boolean hasTwDimmers = false;
    public boolean gatewayDetailLoaded = false;
    public boolean hasThermostat = false;
    /**
     * Set by NotificationsResponseListener when any news item is unread. It decides whether the
     * inbox item opens InboxActivity or LocationListActivity.
     */
    public boolean hasUnreadInbox = false;
    /**
     * Cleared when a new household is bound and when the correction task returns, then set again
     * once CorrectionLayerUpdater is queued.
     */
    public boolean jobPending = false;

    /**
     * Number of entries in the last server gateway list.
     */
    public int gatewayCount = 0;
    /**
     * Holds the size of the latest devices list.
     */
    public int sceneCount = 0;

    /**
     * Device-count LiveData for the current household. It is swapped on each household change,
     * with bridgeConnectionObserver moved over to the new one.
     */
    public LiveData sectorLiveData;

    /**
     * At most one timer is kept; updateCountdown cancels the previous one before storing a new
     * one.
     */
    public CountDownTimer countdownTimer;

    public HomeActivity() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Builds the screen, hooks every LiveData source, and asks for Bluetooth when it is off. Bus
     * registration and scanning start in onResume instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run before any bound field is touched; setSupportActionBar on the next line already
        // needs toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        loadingDialog = new LoadingDialog(this);
        // The page count depends on sectors, which starts empty, so the pager shows no pages until
        // the groups observer fills it.
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        // Waits for a layout pass so the pager's real size is known before choosing how many
        // groups fit on one page.
        final ViewTreeObserver observer = viewPager.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = viewPager.getHeight();
                    int width = viewPager.getWidth();
                    // A zero size means layout has not happened yet. Returning keeps the listener
                    // attached, so it runs again on the next pass and never divides by zero.
                    if (height == 0 || width == 0) {
                        return;
                    }
                    // Width over height. For example, 720 by 1080 gives 0.667, which is below
                    // 0.75, so slotCount becomes 12; 1080 by 1080 gives 1.0 and leaves slotCount
                    // unchanged.
                    final float ratio = (width * 1.0f / height * 1.0f);

                    //if screen ratio < 0.75
                    if (ratio < 0.75) {
                        // slotCount is static, so HomePagerAdapter.getCount sees the new value the
                        // next time the pager asks for its count.
                        SectorDetailViewModel.slotCount = 12;
                    }

                    // 调用完后就可以移除了

                    viewPager.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });
        }

        homeViewModel = ViewModelProviders.of(this).get(SectorDetailViewModel.class);

        // Stores the new group list, then notifies and re-sets the adapter so the pager rebuilds
        // its pages from the new count.
        homeViewModel.groups.observe(this, new Observer()
        {
            @Override
            public void onChanged(Object arg) {
                List<Group> sectors = (List<Group>) arg;
                HomeActivity.this.sectors = sectors;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
            }
        });

        homeViewModel.account.observe(this, new Observer()
        {
            @Override
            public void onChanged(Object arg) {
                Account sceneState = (Account) arg;
                HomeActivity.this.sceneState = sceneState;
            }
        });

        // The household observer drives most re-binding. A household that is not equal to the
        // stored one rebinds every household-scoped observer. An equal one with a new name only
        // updates the title.
        LiveData houseHoldLiveData = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
        houseHoldLiveData.observe(this, new HouseholdObserver()
        {
            @Override
            public void onChanged(Object arg) {
                Household household = (Household) arg;
                if (household != null) {
                    // On the first emission the stored household is null, so this branch runs and
                    // sets up all household-scoped observers.
                    if (!household.equals(HomeActivity.this.household)) {
                        HomeActivity.this.household = household;
                        HomeActivity.this.isAdmin = household.role == Household.MemberRole.Admin;
                        HomeActivity.this.toolbarTitle.setText(household.name);
                        // Detaches the shared observer from the previous household's count before
                        // replacing the LiveData. Otherwise the old household's count could still
                        // flip bridgeConnected.
                        if (HomeActivity.this.sectorLiveData != null && HomeActivity.this.sectorLiveData.hasObservers()) {
                            HomeActivity.this.sectorLiveData.removeObserver(HomeActivity.this.bridgeConnectionObserver);
                        }

                        // Observes a live device count for the new household's serverId;
                        // bridgeConnectionObserver treats any count above zero as connected.
                        HomeActivity.this.sectorLiveData = ((DeviceDaoImpl) Device.getDatabase()).observeLiveDeviceCount(household.serverId);
                        HomeActivity.this.sectorLiveData.observe(HomeActivity.this, HomeActivity.this.bridgeConnectionObserver);

                        // The modeScenes index picks the mode: 0 is away, 3 is night, 2 is wake-up
                        // and 1 is welcome, each paired with its own observer.
                        HomeActivity.this.homeViewModel.modeScenes.get(0).observe(HomeActivity.this, new AwayModeObserver(HomeActivity.this));
                        HomeActivity.this.homeViewModel.modeScenes.get(3).observe(HomeActivity.this, new NightModeObserver(HomeActivity.this));
                        HomeActivity.this.homeViewModel.modeScenes.get(2).observe(HomeActivity.this, new WakeUpModeObserver(HomeActivity.this));
                        HomeActivity.this.homeViewModel.modeScenes.get(1).observe(HomeActivity.this, new WelcomeModeObserver(HomeActivity.this));

                        // Passes this anonymous HouseholdObserver, not the activity;
                        // HomeLayoutObserver can reach the activity through its activity field.
                        // The account is looked up by household serverId and the stored email.
                        Account.accountDao().observeBySectorAndEmail(household.serverId, AppPreferences.instance.getEmail()).observe(HomeActivity.this, new HomeLayoutObserver(this, household));
                        HomeActivity.this.jobPending = false;
                    } else {
                        // Reached when equals reports the same household. A rename only refreshes
                        // the title and keeps the existing observers.
                        if (!household.name.equals(HomeActivity.this.household.name)) {
                            HomeActivity.this.household = household;
                            HomeActivity.this.toolbarTitle.setText(household.name);
                        }
                    }
                }
            }
        });

        // Scans the list and stops early once both flags are set. For example, a tunable-white
        // dimmer, then a thermostat, then a third device stops after the second. Because of the
        // else-if, a tunable-white device is never also tested as a thermostat.
        homeViewModel.devices.observe(this, new Observer()
        {
            @Override
            public void onChanged(Object arg) {
                List<Device> devices = (List<Device>) arg;
                HomeActivity.this.sceneCount = devices.size();
                HomeActivity.this.hasTwDimmers = false;
                HomeActivity.this.hasThermostat = false;
                for (Device device : devices) {
                    if (device.isTunableWhiteDevice()) {
                        HomeActivity.this.hasTwDimmers = true;
                    } else if (Device.isThermostat(device.deviceType)) {
                        HomeActivity.this.hasThermostat = true;
                    }
                    if (HomeActivity.this.hasTwDimmers && HomeActivity.this.hasThermostat) {
                        break;
                    }
                }
            }
        });
        // Every change to the stored away target date restarts the countdown through
        // updateCountdown.
        AppPreferences.instance.awayTargetDateData.observe(this, new Observer()
        {
            @Override
            public void onChanged(Object arg) {
                HomeActivity.this.updateCountdown();
            }
        });

        // Bound after the adapter is set so the indicator can read the page count.
        circleIndicator.setViewPager(viewPager);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        // Asks the user to turn Bluetooth on when it is off.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 42 has no case in onActivityResult, so its result reaches the default
            // branch there.
            startActivityForResult(enableBtIntent, 42);
        }

        // The listener wraps this activity. The scanner only runs between onResume and onPause.
        this.lifecycleHelper = new GatewayScanner(new HomeActivityListener(this));
    }

    /**
     * Assigned as a field initializer, so it already exists when the household observer first
     * attaches it in onCreate. It acts only on a change in connectivity: a count of 0 means
     * searching, and any positive count means connected.
     */
    public Observer bridgeConnectionObserver = new Observer() {
        @Override
        public void onChanged(Object arg) {
            int connectedBridge = ((Integer) arg).intValue();
            boolean hasConnection = (connectedBridge > 0);
            // Repeated counts on the same side of zero change nothing, so the status text is not
            // rewritten.
            if (HomeActivity.this.bridgeConnected == hasConnection) {
                return;
            }
            HomeActivity.this.bridgeConnected = hasConnection;
            HomeActivity.this.updateStatusText();
        }
    };

    /**
     * Made while the activity is constructed and bound to that thread's looper.
     * refreshLoadingState uses it for its delayed dismiss.
     */
    public Handler handler = new Handler();


    /**
     * The first word reflects bridgeConnected; the bracket reflects the mesh state. When the mesh
     * is Connected, the bracket shows the primary bridge status, for example "<connected>
     * (Bridge:<status>)". Otherwise it shows the ConnectionState name itself.
     */
    public final void updateStatusText() {
        final ConnectionState state = AppState.deviceManager.getMeshState();
        final String text = String.format("%s", this.getString(this.bridgeConnected ? R.string.connected : R.string.searching));

        String statusText;
        if (state == ConnectionState.Connected) {
            statusText = text + String.format(" (Bridge:%s)", AppState.deviceManager.getPrimaryBridgeStatus());
        } else {
            statusText = text + String.format(" (Bridge:%s)", state.name());
        }

        this.statusTextView.setText(statusText);
    }

    /**
     * Does nothing when no household is selected. Otherwise it replaces the awaited job, posts it
     * to the device manager's scan handler and shows the press-switch prompt. The result arrives
     * later through onJobFailed, onJobProgressChanged or onJobSuccess.
     */
    public final void startSwitchJob(final Scene scene, final View sender) {
        final Household household = this.household;
        if (household != null) {
            final ButtonTransferJob job = new ButtonTransferJob(scene, household.householdId, sender);
            final SectorDetailViewModel viewModel = this.homeViewModel;
            // Cancel the job that is still running before starting the new one
            final Job currentJob = viewModel.currentSelection;
            if (currentJob != null) {
                currentJob.cancel();
            }
            // The job events below act only when their job is this exact instance, so events from
            // the cancelled job are ignored.
            viewModel.currentSelection = job;
            final DeviceManager deviceManager = UserDeviceManager.getInstance();
            deviceManager.scanHandler.post(new CommandRunTask(deviceManager, job));
            this.loadingDialog.showWithMessage(this.getString(R.string.press_switch_message));
        }
    }

    /**
     * Handles failure of the awaited job. A null message shows the generic error. The four known
     * messages map to localized warnings. Any other message leaves the dialog dismissed with
     * nothing shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final OptionalMapCommand event) {
        if (HomeActivity.this.homeViewModel.currentSelection != event.job) {
            return;
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (event.message == null) {
            loadingDialog.showError();
        } else {
            String message = null;
            switch (event.message) {
                case "Do not support CCT": {
                    message = getString(R.string.smart_switch_not_support_warning);
                    break;
                }
                case "Cannot transfer itself": {
                    message = getString(R.string.can_not_transfer_itself);
                    break;
                }
                case "Attempting to overwrite power button": {
                    message = getString(R.string.button_has_been_assigned);
                    break;
                }
                case "Setting will overwrite power button": {
                    message = getString(R.string.requires_two_buttons_but_assigned);
                    break;
                }
            }
            if (message != null) {
                loadingDialog.showWarning(message, getString(R.string.warning));
            }
        }
        // Clearing the selection makes later events for this job fail the identity check.
        this.homeViewModel.currentSelection = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(final PlainCommand event) {
        if (HomeActivity.this.homeViewModel.currentSelection != event.job) {
            return;
        }
        // Looks up the task entry the job is currently on through its entryIndex.
        final Job.TaskEntry task = event.job.getEntries().get(event.job.entryIndex);
        String.format("onJobProgressChanged : job id : %d step : %d, job name : %s, job stage : %d", event.job.jobId, event.step, task.name, event.stage);
    }

    /**
     * The success dialog is shown only for the awaited job; events from other jobs fall through
     * the identity check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(final MapParamCommand event) {
        if (HomeActivity.this.homeViewModel.currentSelection != event.job) {
            return;
        }
        HomeActivity.this.loadingDialog.showSuccess();
    }

    /**
     * Repairs scene numbering for the selected household on a background thread, behind the
     * loading dialog. The steps are: renumber scenes numbered -2, renumber each duplicate number
     * group, delete ungrouped scenes while more than 80 are counted, fix settings numbered -2,
     * then resolve duplicate settings in two passes. The UI thread then queues
     * CorrectionLayerUpdater.
     */
    @OnClick({R.id.correction_button})
    public void onCorrectButtonClicked(final View view) {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Household household = HomeActivity.this.household;
                if (household != null) {
                    // Scenes stored with scene number -2 are handed to SceneNumberPool in one
                    // batch.
                    final List<Scene> unnumberedScenes = DataModelManager.INSTANCE.sceneDao().getBySectorAndSceneNumber(household.serverId, -2);
                    if (unnumberedScenes.size() > 0) {
                        SceneNumberPool.renumberScenes(household, unnumberedScenes);
                    }
                    final List<Scene> duplicateScenes = DataModelManager.INSTANCE.sceneDao().getDuplicateScenesBySector(household.serverId);
                    if (duplicateScenes.size() > 0) {
                        for (final Scene duplicateScene : duplicateScenes) {
                            // For each duplicate it re-queries every scene sharing that number in
                            // the sector and renumbers them together.
                            SceneNumberPool.renumberScenes(household, DataModelManager.INSTANCE.sceneDao().getBySectorAndSceneNumber(household.serverId, duplicateScene.sceneNumber));
                        }
                    }
                    // Delete ungrouped scenes until the sector holds at most 80 scenes
                    while (DataModelManager.INSTANCE.sceneDao().countEnabledInGroupsBySector(household.serverId) > 80) {
                        final SceneDaoImpl sceneDao = (SceneDaoImpl) DataModelManager.INSTANCE.sceneDao();
                        // A raw Room query through the DAO's database; only the first row is read
                        // and mapped into a Scene.
                        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Scene where sectorId = ? and groupId is null and markDeleted = 0", 1);
                        query.bindLong(1, household.serverId);
                        final Cursor cursor = sceneDao.__db.query(query);
                        Scene ungroupedScene;
                        try {
                            // getColumnIndexOrThrow throws if a column is missing; the finally
                            // block still closes the cursor and releases the query.
                            final int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                            final int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                            final int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                            final int idIndex = cursor.getColumnIndexOrThrow("id");
                            final int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                            final int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
                            final int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
                            final int sceneNumberIndex = cursor.getColumnIndexOrThrow("sceneNumber");
                            final int slotIndex = cursor.getColumnIndexOrThrow("slot");
                            final int nameIndex = cursor.getColumnIndexOrThrow("name");
                            final int delayIndex = cursor.getColumnIndexOrThrow("delay");
                            final int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
                            if (cursor.moveToFirst()) {
                                ungroupedScene = new Scene();
                                ungroupedScene.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
                                ungroupedScene.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex)));
                                ungroupedScene.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                                ungroupedScene.serverId = cursor.getLong(idIndex);
                                ungroupedScene.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                                ungroupedScene.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                                // Columns are copied onto Scene fields as the code pairs them:
                                // sectorId into deviceId and groupId into sceneId.
                                ungroupedScene.deviceId = cursor.getLong(sectorIdIndex);
                                ungroupedScene.sceneId = cursor.isNull(groupIdIndex) ? null : Long.valueOf(cursor.getLong(groupIdIndex));
                                ungroupedScene.sceneNumber = cursor.getInt(sceneNumberIndex);
                                ungroupedScene.slot = cursor.getInt(slotIndex);
                                ungroupedScene.name = cursor.getString(nameIndex);
                                ungroupedScene.delay = cursor.getInt(delayIndex);
                                ungroupedScene.enabled = cursor.getInt(enabledIndex) != 0;
                            } else {
                                ungroupedScene = null;
                            }
                        } finally {
                            cursor.close();
                            query.release();
                        }
                        if (ungroupedScene == null) {
                            break;
                        }
                        // The query filters on markDeleted = 0, so a row whose markDeleted is set
                        // is not selected again.
                        ungroupedScene.markDeletedWithChildren();
                    }
                    // A setting numbered -2 takes the number of its scene and is queued for sync.
                    // When the scene no longer exists, the setting is deleted.
                    for (final SceneSetting sceneSetting : DataModelManager.INSTANCE.sceneSettingDao().getBySectorIdAndSceneNumber(household.serverId, -2)) {
                        final Scene scene = DataModelManager.INSTANCE.sceneDao().getById(sceneSetting.sceneId);
                        if (scene != null) {
                            sceneSetting.sceneNumber = scene.sceneNumber;
                            sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                        else {
                            sceneSetting.delete();
                        }
                    }
                    // First duplicate pass: each setting sharing a device and number takes its
                    // scene's number, is flagged settingFailed and is queued for sync. Settings
                    // without a scene are left for the next pass.
                    for (final SceneSetting duplicateSetting : DataModelManager.INSTANCE.sceneSettingDao().getDuplicatesBySectorId(household.serverId)) {
                        for (final SceneSetting sceneSetting : DataModelManager.INSTANCE.sceneSettingDao().getSettingsByDeviceAndNumber(duplicateSetting.deviceId, duplicateSetting.sceneNumber)) {
                            final Scene scene = DataModelManager.INSTANCE.sceneDao().getById(sceneSetting.sceneId);
                            if (scene != null) {
                                sceneSetting.sceneNumber = scene.sceneNumber;
                                sceneSetting.settingFailed = true;
                                sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                            }
                        }
                    }
                    // Second pass over what the DAO still reports as duplicates. Each setting gets
                    // a fresh number from the pool, and its scene gets the same number. If the
                    // pool returns -2, or the sector counts more than 80 enabled scenes in groups,
                    // the setting is deleted instead. For example, a count of 81 deletes it, while
                    // 80 renumbers it.
                    for (final SceneSetting duplicateSetting : DataModelManager.INSTANCE.sceneSettingDao().getDuplicatesBySectorId(household.serverId)) {
                        for (final SceneSetting sceneSetting : DataModelManager.INSTANCE.sceneSettingDao().getSettingsByDeviceAndNumber(duplicateSetting.deviceId, duplicateSetting.sceneNumber)) {
                            final Scene scene = DataModelManager.INSTANCE.sceneDao().getById(sceneSetting.sceneId);
                            final int suggestSceneNumber = SceneNumberPool.instance.takeNextNumber();
                            final int sceneCount = DataModelManager.INSTANCE.sceneDao().countEnabledInGroupsBySector(household.serverId);
                            if (suggestSceneNumber == -2 || !(sceneCount <= 80)) {
                                sceneSetting.delete();
                            }
                            else {
                                sceneSetting.sceneNumber = suggestSceneNumber;
                                if (scene != null) {
                                    scene.sceneNumber = suggestSceneNumber;
                                    scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                                }
                            }
                        }
                    }
                }
                // Back on the UI thread, the dialog is dismissed even when no household was
                // selected. The follow-up updater is queued only while a household is still set.
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        jobPending = false;
                        if (0 == 0 && HomeActivity.this.household != null) {
                            AppState.runInBackground(new CorrectionLayerUpdater(HomeActivity.this));
                            jobPending = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Dereferences household, so it may be called only after the household observer has set it.
     * The mode travels as a string extra along with the household serverId.
     */
    public final void openSectorSceneDetails(String mode) {
        Intent intent = new Intent(this, SectorSceneDetailsActivity.class);
        intent.putExtra("TYPE", mode);
        intent.putExtra("SECTOR_ID", this.household.serverId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * With the setting lock on and the app still locked, a passcode screen opens first, and
     * onActivityResult opens the details after a RESULT_OK reply. Ordinal 1 maps to REQUEST_WAKEUP
     * and ordinal 2 to REQUEST_NIGHT. Every other ordinal maps to REQUEST_WELCOME, so it opens the
     * Welcome details.
     */
    public final void openSceneDetailsWithPasscode(final SceneDetailViewModel.Mode type) {
        if (AppPreferences.instance.getSettingLock() && !AppPreferences.instance.getAppIsUnlock()) {
            final int ordinal = type.ordinal();
            final int requestCode = ordinal != 1 ? (ordinal != 2 ? REQUEST_WELCOME : REQUEST_NIGHT) : REQUEST_WAKEUP;

            Intent intent = new Intent(this, PasscodeInputActivity.class);
            intent.putExtra("type", 203);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, requestCode);
        } else {
            openSectorSceneDetails(type.name());
        }
    }

    /**
     * Shows the loading dialog for a fixed 2000 ms. It is not tied to any work finishing.
     */
    public final void refreshLoadingState() {
        this.loadingDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.loadingDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * When the away target date lies in the future, the label counts down once per second and the
     * away icon is unselected. When the timer finishes it calls back here and lands in the else
     * branch, which hides the label and selects the icon.
     */
    public final void updateCountdown() {
        final Date now = new Date();
        if(AppPreferences.instance.getAwayTargetDate().after(now)) {
            this.countdownTextView.setVisibility(View.VISIBLE);
            if(this.countdownTimer != null) {
                this.countdownTimer.cancel();
            }
            this.countdownTimer = new CountDownTimer(AppPreferences.instance.getAwayTargetDate().getTime() - now.getTime(), 1000) {
                @Override
                public void onFinish() {
                    HomeActivity.this.updateCountdown();
                }

                @Override
                public void onTick(long diff2) {
                    // Remaining milliseconds are split into minutes and seconds. For example,
                    // 125400 ms gives 125 s, which is 2 min 5 s and uses the normal format. 45000
                    // ms gives 0 min, so the seconds-only format shows 45.
                    int secs = (int)(diff2 / 1000);
                    int minutes = secs / 60;
                    int seconds = secs % 60;
                    String formatted = (minutes > 0) ? HomeActivity.this.getString(R.string.away_remaining_time_normal_format, new Object[] { minutes, seconds}) : HomeActivity.this.getString(R.string.away_remaining_time_0min_format, new Object[] { seconds });
                    HomeActivity.this.countdownTextView.setText(formatted);
                }
            };
            this.countdownTimer.start();
            this.awayIcon.setSelected(false);
        }
        else {
            this.countdownTextView.setVisibility(View.GONE);
            this.awayIcon.setSelected(true);
        }
    }

    /**
     * The three page-change callbacks are required by ViewPager.OnPageChangeListener and take no
     * action.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * Acts only on RESULT_OK. The three mode codes open the scene details directly and leave
     * intent null. The QR, settings and away codes start their screens with clear-top and
     * single-top flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = null;
            switch (requestCode) {
                case REQUEST_QR_CODE: {
                    intent = new Intent(this, PairingActivity.class);
                    break;
                }
                case REQUEST_SETTING_OFF: {
                    intent = new Intent(this, SettingActivity.class);
                    break;
                }
                case REQUEST_WELCOME: {
                    openSectorSceneDetails(SceneDetailViewModel.Mode.Welcome.name());

                    break;
                }
                case REQUEST_NIGHT: {
                    openSectorSceneDetails(SceneDetailViewModel.Mode.Night.name());

                    break;
                }
                case REQUEST_WAKEUP: {
                    openSectorSceneDetails(SceneDetailViewModel.Mode.WakeUp.name());
                    break;
                }
                case REQUEST_AWAY: {
                    intent = new Intent(this, AwayDetailsActivity.class);

                    break;
                }
                default: {
                    return;
                }
            }
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The inbox item uses a custom action view, which takes clicks away from the menu item, so its
     * click listener forwards them to onOptionsItemSelected. The badge view is kept for
     * NotificationsResponseListener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.inbox);

        View inboxRelative = menuItem.getActionView();

        inboxBadge = (TextView) inboxRelative.findViewById(R.id.inbox_badge);

        inboxRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        menu.findItem(R.id.connection_state);

        updateStatusText();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both bridge connection events only refresh the status text, which re-reads the mesh state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeConnected(final MeshCallback event) {
        this.updateStatusText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeDisconnected(final SceneCache event) {
        this.updateStatusText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewayFailed(final ServerException event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailFailed(final UploadFailedEvent event) {
    }

    /**
     * Admins only. Shows the new-device alert and keeps the last known gateway whose uuid matches
     * the event's automation uuid; entries with a null uuid are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailSuccess(final AutomationResultEvent event) {
        if (!this.isAdmin) {
            return;
        }
        this.newDeviceAlert.setVisibility(View.VISIBLE);
        for (final BridgeInfo bridgeInfo : this.gateways) {
            if (bridgeInfo.uuid != null && bridgeInfo.uuid.equals(event.automation.uuid)) {
                this.gateway = bridgeInfo;
            }
        }
        this.gatewayDetailLoaded = true;
    }

    /**
     * Requests details for every pending gateway the server does not list. For example, pending A
     * and B with server list B fetches only A. The pending list is emptied either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysSuccess(final SectorListResponse event) {
        this.gatewayCount = event.sectors.size();
        List<BridgeInfo> local = new ArrayList<BridgeInfo>();
        if (this.pendingGateways.size() > 0) {
            for (BridgeInfo bridgeInfo : this.pendingGateways) {
                boolean needUpload = true;
                for (Gateway gateway : event.sectors) {
                    if (gateway.uuid.equals(bridgeInfo.uuid)) {
                        needUpload = false;
                        break;
                    }
                }
                if (needUpload) {
                    local.add(bridgeInfo);
                }
            }
            for (BridgeInfo bridgeInfo : local) {
                AppState.gatewayNetworkManager.fetchGatewayDetail(bridgeInfo.uuid, bridgeInfo.accessCode);
            }
        }
        this.pendingGateways.clear();
    }

    /**
     * The inbox item opens InboxActivity only when unread news exists, otherwise
     * LocationListActivity. The settings item goes through the passcode screen while the lock is
     * active.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.inbox: {
                Intent intent;
                if (this.hasUnreadInbox) {
                    intent = new Intent(this, InboxActivity.class);
                } else {
                    intent = new Intent(this, LocationListActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;
            }
            case R.id.setting: {
                if (AppPreferences.instance.getSettingLock() && !AppPreferences.instance.getAppIsUnlock()) {
                    Intent intent2 = new Intent(this, PasscodeInputActivity.class);
                    intent2.putExtra("type", 203);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A correct passcode opens the settings screen from onActivityResult.
                    this.startActivityForResult(intent2, REQUEST_SETTING_OFF);
                } else {
                    final Intent intent2 = new Intent(this, SettingActivity.class);
                    intent2.putExtra("has_tw_dimmers", this.hasTwDimmers);
                    intent2.putExtra("has_thermostat", this.hasThermostat);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent2);
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by all four mode layouts. It only shows a non-cancelable dialog when the bridge is
     * not connected, and the OK button closes it.
     */
    @OnClick({R.id.away_layout, R.id.night_layout, R.id.welcome_layout, R.id.wakeup_layout})
    public void onSceneClickedWhenBridgeNotConnected() {
        if (!this.bridgeConnected) {
            final AlertDialog.Builder builder = new AlertDialog.Builder((Context)this);
            builder.setMessage(R.string.bridge_not_connected);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Dismissing first and then showing restarts the loading dialog for the new switch setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSettingStarted(final SetTimerCommand event) {
        this.loadingDialog.dismiss();
        this.loadingDialog.show();
    }

    /**
     * Only a successful version response is passed to handleVersionInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppVersion(VersionInfo versionInfo) {
        if (versionInfo.success) {
            this.handleVersionInfo(versionInfo.minVersion, versionInfo.currentVersion, versionInfo.storeUrl,
                    this);
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so back leaves the app
     * rather than returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        this.finishAffinity();
    }

    /**
     * Splits sectors into pages of slotCount groups; each page is a GroupListFragment built from
     * its position.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(final FragmentManager fm) {
            super(fm);

        }

        /**
         * Page n shows the n-th block of groups.
         */
        @Override
        public Fragment getItem(int position) {
            return GroupListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Rounds up. For example, 25 groups with slotCount 12 gives 2.08, which becomes 3
            // pages. An empty list gives 0 pages.
            return (int)Math.ceil(HomeActivity.this.sectors.size() * 1.0f / SectorDetailViewModel.slotCount);
        }
    }

    /**
     * Admins only. The first discovery shows the alert and ends the forced scan, which starts
     * again at the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDiscovered(final PlugDevice event) {
        if (!this.isAdmin) {
            return;
        }
        this.newDeviceAlert.setVisibility(View.VISIBLE);
        UserDeviceManager.getInstance().stopScan(DeviceManager.ScanStopReason.EndForceScan);
        UserDeviceManager.getInstance().resetScanner();
    }

    /**
     * Reverses onResume: stops scanning, unregisters from the bus so no handler runs while paused,
     * stops the gateway scanner and forgets gateways.
     */
    @Override
    public void onPause() {
        UserDeviceManager.getInstance().stopScan(DeviceManager.ScanStopReason.EndForceScan);
        UserDeviceManager.getInstance().resetScanner();
        EventBus.getDefault().unregister(this);
        this.lifecycleHelper.stop();
        this.gateways.clear();
        super.onPause();
    }

    /**
     * Clears the databases and logs out in the background, then closes the task and opens
     * LoginActivity on the UI thread, so the login screen appears only after local data is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLoginFailEvent(final SyncFailedEvent event) {
        Log.e(TAG, "onReLoginFailEvent");
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DataModelManager.INSTANCE.clearDatabases();
                AppState.gatewayNetworkManager.logout(null);
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.this.finishAffinity();
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        HomeActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Registers the bus before starting requests so their reply events can reach this activity. It
     * resets the gateway state that onGetGatewayDetailSuccess fills, and shows the status line
     * only in debug mode.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        checkAppVersion(this);

        this.updateStatusText();

        this.newDeviceAlert.setVisibility(View.GONE);
        UserDeviceManager.getInstance().startScan(DeviceManager.ScanStartReason.BeginForceScan);

        UserDeviceManager.getInstance().setGenerationFilter(DeviceManager.GenerationFilter.All);

        AppState.gatewayNetworkManager.fetchUserGateways();
        this.gateway = null;
        this.gatewayDetailLoaded = false;
        this.lifecycleHelper.start();

        statusTextView.setVisibility(AppPreferences.instance.isDebugMode() ? View.VISIBLE : View.GONE);

        AppState.gatewayNetworkManager.fetchInboxMessages(new NotificationsResponseListener());
    }

    /**
     * Counts every entry in messages, plus each news item whose message id is not in the stored
     * read list; only news sets hasUnreadInbox. For example, 3 messages and 2 news with one read
     * gives 4. Counts above 99 show "99+", zero hides the badge, and failed or empty results
     * change nothing.
     */
    private class NotificationsResponseListener implements NetworkManager.ResultCallback {
        public NotificationsResponseListener() {
        }

        @Override
        public void onResult(Object result, Exception exception) {
            NotificationsResponse response = (NotificationsResponse) result;
            if (response != null && exception == null) {
                HomeActivity.this.hasUnreadInbox = false;
                int unreadCount = response.messages.size();
                List<Long> messages = AppPreferences.instance.getReadMessages();
                List<EmailMessage> news = response.news;
                if (news != null) {
                    for (EmailMessage emailMessage : news) {
                        Long id = emailMessage.getMessage().messageId;
                        if (!messages.contains(id)) {
                            HomeActivity.this.hasUnreadInbox = true;
                            unreadCount++;
                        }
                    }
                }
                if (HomeActivity.this.inboxBadge != null) {
                    if (unreadCount == 0) {
                        HomeActivity.this.inboxBadge.setVisibility(View.GONE);
                    } else {
                        HomeActivity.this.inboxBadge.setVisibility(View.VISIBLE);
                        if (unreadCount > 99) {
                            HomeActivity.this.inboxBadge.setText("99+");
                        } else {
                            HomeActivity.this.inboxBadge.setText(unreadCount + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the selected household; the viewer's membership (HomeLayoutObserver) decides which
     * mode scenes show.
     */
    public abstract class HouseholdObserver implements Observer {
        /**
         * Gives the HomeLayoutObserver built inside the household observer a way to reach the
         * outer activity.
         */
        public final HomeActivity activity = HomeActivity.this;
    }
}
