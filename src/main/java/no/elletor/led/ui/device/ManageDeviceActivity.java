/*
 * Shows the selected household's devices and gateways in one searchable, swipeable list, where
 * each row can be opened, switched on or off, repaired, reset or removed, and the search box also
 * accepts hidden '&' commands. On each resume a LiveData observer picks up the household and then
 * starts a device list query and a server fetch of its gateways. Gateway results arrive as
 * event-bus events and are merged into items and sorted by name. A network scanner collects
 * BridgeInfo records, and connectGateways matches them to known gateways and requests their
 * details. Two handler loops run while the screen is resumed: a 200 ms redraw that is gated by
 * openPosition, pendingDeviceIds, busy and listReady, and a 500 ms status request for the visible
 * devices.
 */
package no.elletor.led.ui.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import app.device.listeners.DeviceListObserver2;
import app.device.listeners.ManageDeviceLoadCallback;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceDao4;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sgas.leddimapp.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.AppState;
import app.core.DataModelManager;
import app.ui.filter.FilterableAdapter;
import app.control.AppPreferences;
import app.control.BridgeInfo;
import app.control.PowerState2;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.db.entity.Device;
import app.db.entity.Gateway;
import app.db.entity.Household;
import app.net.response.AutomationResultEvent;
import app.net.response.SectorListResponse;
import app.net.response.ServerException;
import app.net.response.TokenEvent;
import app.net.response.UpdateLocationStatusTask;
import app.net.response.UploadFailedEvent;
import app.control2.UserDeviceManager;
import app.gateway.GatewayScanner;
import app.util.AppFileUtils;
import app.home.VersionCheckActivity;
import app.device.listeners.EmptyManageClickListener;
import app.device.listeners.RemoveDeviceRunnable;
import app.device.listeners.RepairAllClickListener;
import app.device.listeners.RepairSingleClickListener;
import app.device.listeners.RestartActivityListener;
import app.device.listeners.StoragePermissions;
import app.device.listeners.SwipeLayoutListener;
import led.app.ui.home.dialog.LoadingDialog;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import no.elletor.led.ui.device.pair.PairingActivity;
import no.elletor.led.ui.device.pair.PairingWithQRCodeActivity;
import no.elletor.led.ui.gateway.GatewayActivity;
import no.elletor.led.ui.gateway.GatewayResetActivity;

import org.apache.commons.lang3.math.NumberUtils;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

public class ManageDeviceActivity extends VersionCheckActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by DeviceObserver.onChanged from the first LiveData value; stays null until then, and
     * requestVisibleStatus, gateway removal and onGatewayRemovedSuccess all read it.
     */
    public Household household;
    /**
     * Its visible and original item lists are pointed at items by periodicRefresh whenever no
     * search is active.
     */
    public DeviceAdapter adapter;
    /**
     * Mixed list of Device and Gateway objects shown by the adapter; the comparator, the filter
     * and bindItem handle only these two types.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * onGatewayRemovedSuccess rebuilds items from this list alone before the gateways are fetched
     * again.
     */
    public List<Device> devices = new ArrayList<>();
    public List<Gateway> gateways = new ArrayList<>();
    public FragmentManager fragmentManager;
    public LoadingDialog loadingDialog;
    /**
     * Keyed by device serverId; bindItem treats a missing key the same as false.
     */
    public Map<Long, Boolean> failedDevices = new HashMap<>();
    /**
     * Only the keys are read here: a device present as a key gets the extra repair-all button in
     * its repair dialog.
     */
    public Map<Long, Boolean> repairableDevices = new HashMap<>();
    /**
     * Read from the "to_gateway_setting" intent extra; the first gateway detail success or failure
     * clears it, and the 5 s timeout does nothing once it is cleared.
     */
    public boolean awaitingGatewaySettings;

    // Gateway discovery is used to fill in extra information about connected gateways, like IP address.
    public GatewayScanner gatewayDiscovery = null;
    /**
     * Keyed by bridge uuid; the first resolution of a uuid is kept and later ones are ignored.
     */
    public Map<String, BridgeInfo> discoveredGateways = new HashMap<>();
    /**
     * Bridges whose detail request succeeded; bindItem uses membership in this list to enable the
     * reset action on a gateway row.
     */
    public List<BridgeInfo> connectedGateways = new ArrayList<>();

    /**
     * Filled by ButterKnife.bind in onCreate, so all three views are null before that call.
     */
    @BindView(R.id.swipe_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.search_view) public SearchView searchView;

    /**
     * Runs both the visible-status loop and the gateway-settings timeout, which is why onDestroy
     * clears all of its messages.
     */
    public Handler visibleHandler = new Handler();
    /**
     * Created at the end of onCreate; onResume and requestVisibleStatus post it.
     */
    public Runnable visibleStatusRunnable;

    /**
     * Drives periodicRefresh; onResume posts it and onPause removes it.
     */
    public Handler refreshHandler = new Handler();

    // False if temporarily unavailable.
    public boolean listReady = true;

    /**
     * Recomputes listReady, which periodicRefresh needs to be true before it redraws: it is true
     * only when no power change is pending and no download is busy, so one pending device id makes
     * it false.
     */
    public static void updateListReady(ManageDeviceActivity activity) {
        activity.listReady = activity.pendingDeviceIds.size() == 0 && !activity.busy;
    }

    /**
     * Collects the swipe layout of every row bound since the last redraw; it is cleared before
     * each redraw and on resume so it does not keep layouts from earlier binds.
     */
    public List<SwipeLayout> openSwipeLayouts = new ArrayList<>();

    /**
     * Negative values mean no row is held open; periodicRefresh redraws only while it is below
     * zero, and -100 is the starting value.
     */
    public int openPosition = -100;

    /**
     * Reposts itself every 200 ms until onPause removes it, so the list is redrawn from items
     * without every change having to notify the adapter itself.
     */
    public Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // Refresh the list only while no row is open and no device is waiting for a response.
            if (listReady && openPosition < 0 && pendingDeviceIds.size() == 0 && !busy) {
                // After one redraw no further redraw happens until listReady is set true again, as
                // updateListReady does once nothing is pending or busy.
                listReady = false;
                // The rows are about to be rebound, and each bind adds its layout again.
                openSwipeLayouts.clear();

                // While a search is active the adapter keeps its filtered visibleItems; replacing
                // them here would drop the filter.
                if (!searching) {
                    // Both adapter lists refer to the items list itself, so later changes to items
                    // show up on the next notify.
                    adapter.visibleItems = adapter.originalItems = items;
                }
                adapter.notifyDataSetChanged();
            }
            // Rescheduled even when the redraw was skipped, so the condition is checked again 200
            // ms later.
            refreshHandler.postDelayed(this, 200);
        }
    };

    /**
     * Expands the iconified SearchView and gives it touch focus when the separate search button is
     * tapped.
     */
    @OnClick(R.id.search_button)
    public void focusSearch(View button) {
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_device);
        // Must run after setContentView so the @BindView fields find their views in the inflated
        // layout.
        ButterKnife.bind(this);

        this.loadingDialog = new LoadingDialog(this);

        // The adapter starts empty; periodicRefresh and notifyDataSetChanged feed it from items
        // once data arrives.
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        fragmentManager = getSupportFragmentManager();

        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setRefreshing(false);

        // When set, the screen waits for a gateway detail and then opens that gateway's settings
        // on its own.
        awaitingGatewaySettings = getIntent().getBooleanExtra("to_gateway_setting", false);
        if (awaitingGatewaySettings) {
            this.loadingDialog.show();
            // Timeout of 5000 ms: unless a detail event has already cleared the flag, the loading
            // dialog is replaced by an error dialog that closes this screen on OK.
            visibleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A cleared flag means onGetGatewayDetailSuccess or onGetGatewayDetailFailed
                    // has already handled the wait.
                    if (!awaitingGatewaySettings) {
                        return;
                    }
                    loadingDialog.dismiss();
                    // Gateway discovery has timed-out
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManageDeviceActivity.this);
                    builder.setMessage(R.string.error);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }, 5000);
        }

        // Each resolved bridge is stored once by uuid and then matched against the household's
        // gateways; the scanner runs only between onResume and onPause.
        gatewayDiscovery = new GatewayScanner(new GatewayScanner.GatewayListener() {
            @Override
            public void onGatewayResolved(BridgeInfo bridge) {
                // A second resolution of the same uuid is ignored, so details are requested at
                // most once per uuid from here for the life of this activity.
                if (discoveredGateways.containsKey(bridge.uuid)) {
                    return;
                }
                discoveredGateways.put(bridge.uuid, bridge);

                // Discovery and the gateway list can finish in either order, so matching is tried
                // from both sides.
                connectGateways();
            }

            // Scan errors are ignored; the affected gateway just stays unmatched and its row keeps
            // the delete action.
            @Override
            public void onError(String errorMessage) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // handleCommand returns true only after a command changed a setting; the activity
                // then restarts with its own intent so the list is built with the new settings,
                // and searching is cleared first.
                if (handleCommand(ManageDeviceActivity.this, query)) {
                    searching = false;
                    // Refresh the activity
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter gets lowercased, trimmed text, and matches compares it with
                // lowercased names, so case is ignored.
                adapter.filter.filter(newText.toLowerCase().trim());
                // Uses the raw text length, so a query of spaces marks searching as true even
                // though the trimmed filter text is empty.
                searching = newText.length() > 0;
                return true;
            }
        });

        // Wraps the static requestVisibleStatus, which reposts this same runnable every 500 ms.
        visibleStatusRunnable = new Runnable() {
            @Override
            public void run() {
                requestVisibleStatus(ManageDeviceActivity.this);
            }
        };
    }

    // Pull to refresh: download the data again, then reload the device list.
    @Override
    public void onRefresh() {
        // busy stops periodicRefresh and the power button from acting while the download runs.
        busy = true;
        // The callback is set before the request so the result reaches this activity; onDestroy
        // clears it again.
        AppState.gatewayNetworkManager.resultCallback = new ManageDeviceLoadCallback(this);
        AppState.gatewayNetworkManager.requestDownload();
    }

    public boolean searching = false;

    // Remember which devices are pending
    public List<Long> pendingDeviceIds = new ArrayList<>();

    /**
     * Reapplies the current query after the list changed; a null or blank query leaves the
     * adapter's lists untouched.
     */
    public final void applySearchFilter() {
        // getQuery returns the SearchView's current text, which is then trimmed and lowercased the
        // same way as in onQueryTextChange.
        String query = searchView.getQuery().toString();
        if (query != null && query.trim().length() > 0) {
            adapter.filter.filter(searchView.getQuery().toString().toLowerCase().trim());
        }
    }

    public final void connectGateways() {
        // Does nothing until both the household gateways and at least one discovered bridge are
        // known.
        if (gateways.size() > 0 && discoveredGateways.size() > 0) {
            for (Gateway gw : gateways) {
                if (discoveredGateways.containsKey(gw.uuid)) {
                    BridgeInfo bridge = discoveredGateways.get(gw.uuid);

                    // Asks for details of a gateway that is both in the household and seen on the
                    // network; the answer arrives as an AutomationResultEvent or an
                    // UploadFailedEvent.
                    AppState.gatewayNetworkManager.fetchGatewayDetail(bridge.uuid, bridge.accessCode);
                }
            }
        }
    }

    /**
     * Handles a gateway detail answer: the bridge whose uuid matches the event is added to
     * connectedGateways once, the rows are redrawn and the search filter is applied again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailSuccess(AutomationResultEvent event) {
        // When the event uuid was never discovered, get returns null and a null entry can be
        // added; bindItem skips null entries for that reason.
        if (!connectedGateways.contains(discoveredGateways.get(event.automation.uuid))) {
            connectedGateways.add(discoveredGateways.get(event.automation.uuid));

            adapter.notifyDataSetChanged();

            applySearchFilter();
        }

        // The first successful detail while waiting opens the settings of whichever gateway
        // answered, and clearing the flag stops the timeout from showing its error.
        if (awaitingGatewaySettings) {
            awaitingGatewaySettings = false;
            loadingDialog.dismiss();

            // Open the settings of this gateway
            BridgeInfo bridge = discoveredGateways.get(event.automation.uuid);
            // Passes the bridge's IP address, access code, uuid and firmware under the same extra
            // keys that ViewHolder.onClick uses.
            Intent intent = new Intent(this, GatewayActivity.class);
            intent.putExtra("new_gateway_ip_address", bridge.ipAddress);
            intent.putExtra("new_gateway_access_code", bridge.accessCode);
            intent.putExtra("new_gateway_uuid", bridge.uuid);
            intent.putExtra("new_gateway_firmware", bridge.firmware);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Only acts while the screen is waiting to open gateway settings; other failures are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGatewayDetailFailed(UploadFailedEvent event) {
        if (awaitingGatewaySettings) {
            awaitingGatewaySettings = false;

            loadingDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.error);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Receives the household's gateways from fetchUserGateways, replaces the previous gateway rows
     * in items and sorts all rows by name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysSuccess(SectorListResponse sectors) {
        // Old gateway objects are removed first so that repeated fetches do not add duplicate
        // rows.
        items.removeAll(gateways);

        gateways = sectors.sectors;

        items.addAll(gateways);
        // The new gateway list may now match bridges that were discovered earlier.
        connectGateways();

        // Sort by name (alphabetically)
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Orders devices and gateways together by lowercased name, so a gateway named
                // "Bedroom" comes before a device named "kitchen".
                if (o1 instanceof Device) {
                    if (o2 instanceof Device) {
                        return ((Device) o1).name.toLowerCase().compareTo(((Device) o2).name.toLowerCase());
                    } else {
                        return ((Device) o1).name.toLowerCase().compareTo(((Gateway) o2).name.toLowerCase());
                    }
                } else {
                    if (o2 instanceof Device) {
                        return ((Gateway) o1).name.toLowerCase().compareTo(((Device) o2).name.toLowerCase());
                    } else {
                        return ((Gateway) o1).name.toLowerCase().compareTo(((Gateway) o2).name.toLowerCase());
                    }
                }
            }
        });

        adapter.notifyDataSetChanged();

        // The sorted list is filtered again so that an active search still holds.
        applySearchFilter();
    }

    /**
     * A failed fetch leaves the previous gateway rows in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysFailed(ServerException exception) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and unregistered on each pause, so the two calls stay paired
        // and events reach the screen only while it is visible.
        EventBus.getDefault().register(this);

        gatewayDiscovery.start();

        openSwipeLayouts.clear();

        // Starts the 200 ms redraw loop that onPause stops.
        refreshHandler.postDelayed(periodicRefresh, 200);

        // DeviceObserver removes itself after the first value, so the observer added here on each
        // resume handles one value per resume.
        LiveData<Household> foreverLiveData = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();

        foreverLiveData.observe(this, new DeviceObserver(this, foreverLiveData));

        // Removing before posting keeps a single status loop running even when onResume repeats.
        visibleHandler.removeCallbacks(visibleStatusRunnable);
        visibleHandler.postDelayed(visibleStatusRunnable, 500);
    }

    /**
     * For each visible adapter position i the row at items index i - 1 is read, so visible
     * positions 3 to 5 read items 2 to 4. Gateways are skipped, and each device found in the mesh
     * cache for this household gets a Normal priority run unless it is a SmartSwitch or
     * SmartSwitchV2. Any exception is printed, and the loop still reschedules itself every 500 ms.
     */
    public static void requestVisibleStatus(ManageDeviceActivity activity) {
        try {
            int firstItem = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (activity.items != null) {
                for (int i = firstItem; i <= lastItem; i++) {
                    int index = i - 1;
                    // The bounds check skips positions whose index falls outside items, such as
                    // position 0, which gives index -1.
                    if (index >= 0 && index < activity.items.size()) {
                        if (activity.items.get(index) instanceof Gateway) {
                            continue;
                        }
                        MeshDevice dev = MeshCache.getInstance().getDeviceFor((Device) activity.items.get(index), activity.household.householdId);
                        if (dev != null && dev.deviceType != Device.DeviceType.SmartSwitch && dev.deviceType != Device.DeviceType.SmartSwitchV2) {
                            dev.runWithPriority(TaskQueue.Priority.Normal);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reposted unconditionally until onPause or onDestroy removes it.
        activity.visibleHandler.postDelayed(activity.visibleStatusRunnable, 500);
    }

    @Override
    public void onPause() {
        // Stops the event delivery, the network scan and both handler loops that onResume started.
        EventBus.getDefault().unregister(this);

        gatewayDiscovery.stop();

        refreshHandler.removeCallbacks(periodicRefresh);

        visibleHandler.removeCallbacks(visibleStatusRunnable);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the download callback so a late result does not reach this destroyed activity.
        AppState.gatewayNetworkManager.resultCallback = null;
        // The gateway-settings timeout must not show its dialog on a closed screen.
        visibleHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayRemovedSuccess(TokenEvent event) {
        // Drops every gateway row and keeps only devices; the gateway fetch that follows adds the
        // remaining gateways back through onUserGatewaysSuccess.
        items.clear();
        items.addAll(devices);

        AppState.gatewayNetworkManager.fetchUserGateways(household.uuid);
    }

    /**
     * A failed removal changes nothing in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayRemovedFailed(UploadFailedEvent exception) {
    }

    /**
     * Set by onRefresh; while true, periodicRefresh skips redraws and the power button ignores
     * taps.
     */
    public boolean busy = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Both menu resources are inflated into the same menu, so the add item and the QR code
        // item appear together.
        inflater.inflate(R.menu.manage_device_menu, menu);
        inflater.inflate(R.menu.pair_with_qr_code_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add:
                int mxDevices = AppPreferences.instance.getMaxDeviceNumber();
                // Counts every row, gateways included, against the device limit from preferences:
                // with a limit of 100 and 100 rows, pairing is refused with an error.
                if (items.size() >= mxDevices) {
                    loadingDialog.showError(getString(R.string.reach_max_devices_alert_format, mxDevices), null);
                    return super.onOptionsItemSelected(item);
                }
                Intent intent = new Intent(ManageDeviceActivity.this, PairingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            // The QR code pairing screen opens without the limit check or the flags used by the
            // add item.
            case R.id.qr_code:
                startActivity(new Intent(this, PairingWithQRCodeActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Called after the storage permission request that the "&diag" command makes with request
        // code 3.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and any grant result.
        sendDatabaseEmail();
    }

    public void sendDatabaseEmail() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        String logFolder = AppFileUtils.backupDatabase(this);
        if (logFolder != null) {
            File encryptedFile = null;
            File file;

            final String subject = AppFileUtils.getAppVersionName();
            // The subject carries the app version name, or an empty pair of brackets when that
            // name is null.
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SG Database (" + (subject == null ? "" : subject) + ")");
            // Removes every "/sg-core" segment from the path, so "/a/sg-core/b" becomes "/a/b" and
            // the zip takes that folder instead.
            logFolder = logFolder.replace("/sg-core", "");

            try {
                // The zip is written inside the app's private files directory before being copied
                // out.
                String filename = getFilesDir() + "/sg_db.zip";
                String folderToAdd = logFolder;

                ZipParameters parameters = new ZipParameters();

                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate compression

                // Set the compression level
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FASTEST);

                // Set the encryption flag to true
                parameters.setEncryptFiles(true);

                // Set the encryption method to standard zip encryption
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);

                // Set password
                final String password = "ZIP_PASSWORD_PLACEHOLDER";
                parameters.setPassword(password.toCharArray());

                final ZipFile zipFile = new ZipFile(filename);

                // addFolder adds the folder and its contents using the deflate, fastest-level and
                // encryption settings above.
                zipFile.addFolder(new File(folderToAdd), parameters);
                encryptedFile = zipFile.getFile();
            } catch (ZipException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            try {
                //Copy the file to a new location so we have a nice filename to attach to the email.
                String tsLong = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                // From API level 30 the public Documents directory is used; on older levels it is
                // the root of external storage.
                File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();

                // The name is "SgDatabase" followed by the local timestamp in yyyyMMdd_HHmmss
                // form, so each export gets its own file.
                file = new File(dir + "/SgDatabase" + tsLong + ".zip");
                if (!file.exists()) {
                    file.createNewFile();
                }
                AppFileUtils.copyFile(encryptedFile, file);

                Uri logUri = Uri.fromFile(file); // This makes a file:// URI.
                sendIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The copy is deleted only when the Java runtime exits normally, not when the
                // email has been sent.
                file.deleteOnExit();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A chooser lets the user pick the mail app that receives the mailto intent.
            Intent choser = Intent.createChooser(sendIntent, "Send email ...");
            startActivity(choser);
        }
    }

    /**
     * Runs a hidden command typed in the search box. Queries not starting with '&' return false.
     * The rest is lowercased and split on single spaces, so "&debug on" becomes ["debug", "on"],
     * turns debug mode on and returns true. A true result makes the caller restart the activity;
     * unknown commands, bad values, "diag" and "hiddencmd show" return false.
     */
    public static boolean handleCommand(ManageDeviceActivity activity, String query) {
        char sign = query.charAt(0);
        if (sign != '&') {
            return false;
        }

        String command = query.substring(1).toLowerCase();
        // "&diag" sends the export at once when storage permission is held; otherwise it asks for
        // permission with request code 3 and onRequestPermissionsResult sends it afterwards.
        if (command.equals("diag")) {
            if (PermissionUtils.hasSelfPermissions(activity, StoragePermissions.PERMISSIONS)) {
                activity.sendDatabaseEmail();
            } else {
                // Need to ask storage permission to backup db
                ActivityCompat.requestPermissions(activity, StoragePermissions.PERMISSIONS, 3);
            }
            return false;
        } else {
            // A command needs at least two tokens; any further tokens are ignored. Two spaces make
            // an empty token, so "&debug  on" gives ["debug", "", "on"] and fails because vals[1]
            // is empty.
            String[] vals = command.split(" ");
            if (vals.length < 2) {
                return false;
            }

            String name = vals[0];
            switch (name) {
                case "debug":
                    // Only the exact values "on" and "off" are accepted; any other value falls
                    // through to return false without changing anything.
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setDebugMode(true);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setDebugMode(false);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                    return false;
                case "automation":
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setAutomationMode(true);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setAutomationMode(false);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                    return false;
                case "location":
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setLocationMode(true);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setLocationMode(false);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                    return false;
                case "user-location":
                    // "in" and "out" queue a location status update with 1 or 0 on a background
                    // thread instead of changing a preference.
                    if (vals[1].equals("in")) {
                        AppState.runInBackground(new UpdateLocationStatusTask(AppState.gatewayNetworkManager, 1));
                        break;
                    } else if (vals[1].equals("out")) {
                        AppState.runInBackground(new UpdateLocationStatusTask(AppState.gatewayNetworkManager, 0));
                        break;
                    }
                    return false;

                // These three switches change preferences only and do not redraw the list; the
                // restart after a true result rebuilds it.
                case "transfercct":
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setTransferCct(true);
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setTransferCct(false);
                        break;
                    }
                    return false;
                case "statusreq":
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setStatusReq(true);
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setStatusReq(false);
                        break;
                    }
                    return false;
                case "demo":
                    if (vals[1].equals("on")) {
                        AppPreferences.instance.setDemoMode(true);
                        break;
                    } else if (vals[1].equals("off")) {
                        AppPreferences.instance.setDemoMode(false);
                        break;
                    }
                    return false;
                case "bridgename":
                    // "any" clears the bridge name filter by storing null.
                    if (vals[1].equals("any")) {
                        AppPreferences.instance.setBridgeName(null);
                        break;
                    } else {
                        // The value was lowercased with the whole command, so it is uppercased
                        // again before UserDeviceManager checks that it is a known bridge name.
                        final String name2 = vals[1].toUpperCase();
                        boolean valid = UserDeviceManager.getInstance().isBridgeName(name2);
                        if (valid) {
                            AppPreferences.instance.setBridgeName(name2);
                            break;
                        }
                        return false;
                    }
                case "maxgateway":
                    // isDigits rejects signs and decimals, and values below 1 are refused, so
                    // "&maxgateway 0" and "&maxgateway -2" both return false.
                    if (NumberUtils.isDigits(vals[1])) {
                        int size = Integer.parseInt(vals[1]);
                        if (size < 1) {
                            return false;
                        }

                        AppPreferences.instance.prefs.edit().putInt("maxGatewayNumber", size).apply();
                        break;
                    } else {
                        return false;
                    }
                case "maxdevice":
                    if (NumberUtils.isDigits(vals[1])) {
                        int size = Integer.parseInt(vals[1]);
                        if (size < 1) {
                            return false;
                        }

                        AppPreferences.instance.prefs.edit().putInt("maxDeviceNumber", size).apply();
                        break;
                    } else {
                        return false;
                    }
                case "hiddencmd":
                    // Lists the current value of each setting in a dialog whose OK button restarts
                    // the activity through RestartActivityListener; it returns false so no restart
                    // happens before the dialog is read.
                    if (vals[1].equals("show")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("debug: %s\n", AppPreferences.instance.isDebugMode() ? "on" : "off"));
                        sb.append(String.format("transfercct: %s\n", AppPreferences.instance.isTransferCct() ? "on" : "off"));
                        sb.append(String.format("statusreq: %s\n", AppPreferences.instance.isStatusReq() ? "on" : "off"));
                        sb.append(String.format("bridgename: %s\n", AppPreferences.instance.getBridgeName() != null ? AppPreferences.instance.getBridgeName() : "any"));
                        // 3 is used when no gateway limit has been stored, the same value that the
                        // reset command writes.
                        sb.append(String.format("maxgateway: %d\n", AppPreferences.instance.prefs.getInt("maxGatewayNumber", 3)));
                        sb.append(String.format("maxdevice: %d\n", AppPreferences.instance.getMaxDeviceNumber()));
                        sb.append(String.format("demo: %s\n", AppPreferences.instance.prefs.getBoolean("demoMode", false) ? "on" : "off"));
                        sb.append(String.format("automation: %s\n", AppPreferences.instance.prefs.getBoolean("automationMode", false) ? "on" : "off"));
                        sb.append(String.format("location: %s\n", AppPreferences.instance.prefs.getBoolean("locationMode", false) ? "on" : "off"));

                        // Use the Builder class for convenient dialog construction
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(sb.toString());
                        builder.setPositiveButton(R.string.ok, new RestartActivityListener(activity));
                        builder.show();
                        return false;
                    } else if (vals[1].equals("reset")) {
                        // Writes the defaults: debug, transfercct, demo, automation and location
                        // off, statusreq on, bridge name any, gateway limit 3 and device limit
                        // 100.
                        AppPreferences.instance.setDebugMode(false);
                        AppPreferences.instance.setTransferCct(false);
                        AppPreferences.instance.setStatusReq(true);
                        AppPreferences.instance.setBridgeName(null);
                        AppPreferences.instance.prefs.edit().putInt("maxGatewayNumber", 3).apply();
                        AppPreferences.instance.prefs.edit().putInt("maxDeviceNumber", 100).apply();
                        AppPreferences.instance.setDemoMode(false);
                        AppPreferences.instance.setAutomationMode(false);
                        AppPreferences.instance.setLocationMode(false);

                        break;
                    }
                    return false;
                default:
                    return false;
            }
        }
        // Reached only through a break, that is after a command changed a setting.
        return true;
    }

    /**
     * Inner class, so each row reaches the activity's lists, flags and dialogs; item is set by
     * bindItem and is either a Device or a Gateway.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ManageDeviceActivity activity = ManageDeviceActivity.this;
        public Object item;

        @BindView(R.id.swipe_layout) public SwipeLayout swipeLayout;
        @BindView(R.id.device_name) public TextView deviceNameTextView;
        @BindView(R.id.serial) public TextView serialTextView;
        @BindView(R.id.device_type) public TextView deviceTypeTextView;
        @BindView(R.id.remove) public TextView removeTextView;
        @BindView(R.id.device_information_layout) public ConstraintLayout deviceInfoLayout;
        @BindView(R.id.failed_icon) public ImageView failedIcon;

        @BindView(R.id.power_button) public Button powerButton;
        @BindView(R.id.progress) public ProgressBar workingIndicator;

        @BindView(R.id.countdown_icon) public ImageView countDownIcon;
        @BindView(R.id.countdown_label) public TextView countDownLabel;

        /**
         * The row root must be a SwipeLayout because it is cast to one; taps and long presses are
         * taken on the surface view, and PullOut mode slides the action text in beside the
         * surface.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            SwipeLayout swipeLayout = (SwipeLayout) itemView;

            View surface = swipeLayout.getSurfaceView();

            // Clicks are handled on the surface view.
            surface.setOnClickListener(this);
            surface.setOnLongClickListener(this);

            this.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        }

        /**
         * Enables or disables all views of the device information layout.
         */
        public static void setInfoEnabled(ViewHolder viewHolder, boolean enabled) {
            // Only the direct children of the layout are changed; views nested deeper keep their
            // own enabled state.
            for (int i = 0; i < viewHolder.deviceInfoLayout.getChildCount(); i++) {
                View v = viewHolder.deviceInfoLayout.getChildAt(i);
                v.setEnabled(enabled);
            }
        }

        /**
         * A device row opens its details by serverId and type. A gateway row opens GatewayActivity
         * with the IP address, access code and firmware of the matching connected bridge; if the
         * gateway is not connected these extras are null and only the uuid is real.
         */
        @Override
        public void onClick(final View view) {

            if (item instanceof Device) {
                final Device device = (Device) item;

                Intent intent = new Intent(view.getContext(), DeviceDetailsActivity.class);
                intent.putExtra("device_id", device.serverId);
                intent.putExtra("device_type", device.deviceType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Gateway gw = (Gateway) item;

                final String gatewayUuid = gw.uuid;

                // Find the IP address of the gateway
                String ipAddress = null;
                String accessCode = null;
                String firmware = null;
                for (BridgeInfo bi : connectedGateways) {
                    if (bi.uuid.equals(gatewayUuid)) {
                        ipAddress = bi.ipAddress;
                        accessCode = bi.accessCode;
                        firmware = bi.firmware;
                        break;
                    }
                }

                // Show Gateway setting page
                Intent intent = new Intent(view.getContext(), GatewayActivity.class);
                intent.putExtra("new_gateway_ip_address", ipAddress);
                intent.putExtra("new_gateway_access_code", accessCode);
                intent.putExtra("new_gateway_uuid", gatewayUuid);
                intent.putExtra("new_gateway_firmware", firmware);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }

        /**
         * A long press does the same as tapping the swipe action text; returning true consumes the
         * press so no click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            onSwipeLayoutTextClicked(view);
            return true;
        }

        /**
         * For a device this opens the advanced bottom sheet with its serverId, pending state and
         * type value. For a gateway the surface enabled state set by bindItem decides the action:
         * a connected gateway opens the reset screen with its IP address, and an unconnected one
         * asks for confirmation before removing it from the household on the server.
         */
        @OnClick(R.id.remove)
        public void onSwipeLayoutTextClicked(View view) {

            if (item instanceof Device) {
                // Bring up advanced settings
                final Device device = (Device) item;
                ManageDeviceAdvancedBottomSheetDialogFragment dialog = new ManageDeviceAdvancedBottomSheetDialogFragment();
                Bundle args = new Bundle();
                args.putLong("device_id", device.serverId);
                args.putBoolean("pair_pending", device.isPending());
                args.putInt("device_type_value", device.deviceType.getValue());
                dialog.setArguments(args);
                dialog.showAdvancedSheet(fragmentManager);
            } else {
                final Gateway gw = (Gateway) item;

                final String gatewayUuid = gw.uuid;
                final String householdUuid = household.uuid;

                SwipeLayout swipeLayout = (SwipeLayout) this.itemView;

                // bindItem enables the gateway surface only when the gateway is in
                // connectedGateways, so this flag stands for "connected".
                boolean canDelete = swipeLayout.getSurfaceView().isEnabled();

                if (canDelete) {
                    // Enter reset gateway dialog
                    // Find the IP address of the gateway
                    String gatewayIpAddress = null;
                    for (BridgeInfo bi : connectedGateways) {
                        if (bi.uuid.equals(gatewayUuid)) {
                            gatewayIpAddress = bi.ipAddress;
                            break;
                        }
                    }

                    Intent intent = new Intent(view.getContext(), GatewayResetActivity.class);
                    intent.putExtra("gatewayIpAddress", gatewayIpAddress);
                    intent.putExtra("gatewayName", gw.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManageDeviceActivity.this);
                    builder.setTitle(R.string.delete);
                    builder.setMessage(R.string.gateway_delete_warning);
                    builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remove gateway
                            AppState.gatewayNetworkManager.removeSectorFromGateway(householdUuid, gatewayUuid);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                }
            }
        }

        @OnClick(R.id.failed_icon)
        void onFailedIconClicked(final View view) {
            // Gateway rows keep the failed icon invisible, so only device rows reach this dialog.
            if (item instanceof Device) {
                final Device device = (Device) item;

                // Repair is not yet supported for the device type at ordinal 5.
                final boolean isSupport = device.deviceType.ordinal() != 5;
                if (isSupport) {
                    device.isPending();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManageDeviceActivity.this);
                    builder.setTitle(R.string.repair);
                    builder.setMessage(R.string.repair_confirm_alert_msg);
                    builder.setPositiveButton(R.string.yes, new RepairSingleClickListener(ViewHolder.this, view, device));
                    builder.setNegativeButton(R.string.no, new EmptyManageClickListener(ViewHolder.this));
                    // The repair-all button is offered only for devices listed in
                    // repairableDevices.
                    if (repairableDevices.keySet().contains(device.serverId)) {
                        builder.setNeutralButton(R.string.repair_all, new RepairAllClickListener(ViewHolder.this, view));
                    }
                    builder.show();
                } else {
                    // A type that cannot be repaired only shows a warning; no repair starts.
                    if (loadingDialog != null)
                        loadingDialog.showError(getString(R.string.warning_device_not_yet_support_repair), getString(R.string.warning));
                }
            }

        }

        @OnClick(R.id.power_button)
        void onPowerButtonClicked(View view) {
            // Without a connected bridge the tap is refused and the button state is left
            // unchanged.
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                loadingDialog.showError(getString(R.string.bridge_not_connected), null);
                return;
            }

            // The row is looked up from the adapter by layout position and cast to Device; gateway
            // rows hide this button.
            Object targetItem = adapter.getItem(this.getLayoutPosition());

            final Device device = (Device) targetItem;

            // A second tap while the same device is pending, or while a download is busy, is
            // ignored.
            if (pendingDeviceIds.contains(device.serverId) || busy) {
                return;
            }

            PowerState2 powerState;
            // The button is flipped at once for feedback: a selected button requests Off and an
            // unselected one requests On; the next bind sets it again from the device's stored
            // state.
            if (powerButton.isSelected()) {
                powerState = PowerState2.Off;
                powerButton.setSelected(false);
            } else {
                powerState = PowerState2.On;
                powerButton.setSelected(true);
            }

            // A pulse-mode on/off pill gets repeated status requests instead of a power command;
            // every other device gets a SetPowerTask on the manager's callback thread.
            if (device.isOnOffPill() && device.relayMode == Device.RelayMode.Pulse) {
                UserDeviceManager.getInstance().requestStatusRepeatedly(device);
            } else {
                UserDeviceManager manager = UserDeviceManager.getInstance();
                manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, device, powerState));
            }

            // While the id is pending, bindItem shows the progress bar and hides the failed icon,
            // and periodicRefresh stops redrawing.
            pendingDeviceIds.add(device.serverId);

            adapter.notifyDataSetChanged();

            // After 2000 ms a RemoveDeviceRunnable is run for this holder and device.
            workingIndicator.postDelayed(new RemoveDeviceRunnable(this, device), 2000);
        }
    }

    /**
     * FilterableAdapter subclass that inflates the manage-device row, matches names for the search
     * filter and binds Device and Gateway rows differently.
     */
    public class DeviceAdapter extends FilterableAdapter {
        public final ManageDeviceActivity activity = ManageDeviceActivity.this;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_manage_device_item, parent, false);

            return new ViewHolder(view);
        }

        /**
         * Literal substring match on the lowercased name: the filter text "kit" matches "Kitchen
         * Light", and "a.b" matches only a name that contains "a.b".
         */
        @Override
        public boolean matches(Object item, CharSequence filterCharSequence) {
            // The search text is quoted so that regex special characters match literally.
            Pattern p = Pattern.compile(Pattern.quote(filterCharSequence.toString()));

            boolean match;
            if (item instanceof Gateway) {
                match = p.matcher(((Gateway) item).name.toLowerCase()).find();
            } else {
                match = p.matcher(((Device) item).name.toLowerCase()).find();
            }
            return match;
        }

        /**
         * Each bind adds the row's swipe layout to openSwipeLayouts and attaches a
         * SwipeLayoutListener for this position; device and gateway rows then set the same views
         * in different ways.
         */
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
            ViewHolder viewHolder = (ViewHolder) holder;

            boolean isDebugMode = AppPreferences.instance.isDebugMode();

            openSwipeLayouts.add(viewHolder.swipeLayout);

            viewHolder.item = item;

            if (item instanceof Device) {
                Device device = (Device) item;

                // A device counts as waiting while its serverId is in pendingDeviceIds after a
                // power tap.
                boolean waiting = pendingDeviceIds.contains(device.serverId);

                PowerState2 powerState;
                // A device without a stored live state is shown as Off, with a dimmed name.
                if (device.isStoredLive()) {
                    powerState = device.getPowerState();
                } else {
                    powerState = PowerState2.Off;
                }

                ViewHolder.setInfoEnabled(viewHolder, true); // Enables the power indicator and failed buttons

                String nameForDisplay;
                if (isDebugMode) {
                    // Debug mode puts the mesh id in front of the name in hex and decimal: mesh id
                    // 26 shows as "(1a,26) Name".
                    nameForDisplay = String.format("(%s,%d) %s", Integer.toHexString(device.meshId), device.meshId, device.name);
                } else {
                    nameForDisplay = device.name;
                }

                viewHolder.deviceNameTextView.setText(nameForDisplay);

                float alpha = device.isStoredLive() ? 1.0f : 0.5f;
                viewHolder.deviceNameTextView.setAlpha(alpha);

                // Gen3 device types are labelled BLE 5 and all others BLE 4.
                String serialText = String.format("%s (BLE %s)",
                        device.broadcastName,
                        device.deviceType.isGen3() ? "5" : "4");

                viewHolder.serialTextView.setText(serialText);

                {
                    // Device rows always enable the surface, because a recycled holder may have
                    // shown a gateway with a disabled surface.
                    SwipeLayout swipeLayout = (SwipeLayout) viewHolder.itemView;
                    swipeLayout.getSurfaceView().setEnabled(true);
                }

                viewHolder.deviceTypeTextView.setText(getString(Device.getDefaultName(device.deviceType)));

                viewHolder.removeTextView.setText(R.string.advanced);

                // A device without an entry in failedDevices counts as not failed.
                boolean failed = (failedDevices.get(device.serverId) != null) ?  failedDevices.get(device.serverId) : false;
                // The failed icon stays hidden while a power change is pending, even for a failed
                // device.
                viewHolder.failedIcon.setVisibility((failed && !waiting) ? View.VISIBLE : View.INVISIBLE);
                viewHolder.workingIndicator.setVisibility(waiting ? View.VISIBLE : View.GONE);

                // Smart switches and the alternate thermostat types get no power button; a PIR
                // sensor that is on shows its countdown instead; every other device shows the
                // power button.
                if (device.deviceType == Device.DeviceType.SmartSwitch || device.deviceType == Device.DeviceType.SmartSwitchV2 || Device.isThermostatAlt(device.deviceType)) {
                    viewHolder.powerButton.setVisibility(View.INVISIBLE);
                    viewHolder.countDownIcon.setVisibility(View.GONE);
                    viewHolder.countDownLabel.setVisibility(View.GONE);
                } else if (device.deviceType == Device.DeviceType.PIRSensor && powerState == PowerState2.On) {
                    viewHolder.powerButton.setVisibility(View.INVISIBLE);
                    viewHolder.countDownIcon.setVisibility(View.VISIBLE);
                    viewHolder.countDownLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.powerButton.setVisibility(View.VISIBLE);
                    viewHolder.countDownIcon.setVisibility(View.GONE);
                    viewHolder.countDownLabel.setVisibility(View.GONE);
                }
                // The selection follows the stored power state, which replaces the immediate flip
                // made in onPowerButtonClicked.
                viewHolder.powerButton.setSelected(powerState == PowerState2.On);
            } else if (item instanceof Gateway) {
                Gateway gw = (Gateway) item;

                String gatewayUuid = gw.uuid;

                // A gateway row starts disabled with a delete action and is enabled with a reset
                // action only when it is found among the connected bridges.
                ViewHolder.setInfoEnabled(viewHolder, false); // Disables the power indicator and failed buttons

                {
                    SwipeLayout swipeLayout = (SwipeLayout) viewHolder.itemView;
                    swipeLayout.getSurfaceView().setEnabled(false);
                }

                viewHolder.removeTextView.setText(R.string.delete);

                for (BridgeInfo bg : connectedGateways) {
                    // A null entry can be present when a detail answer named a uuid that was never
                    // discovered.
                    if (bg == null) {
                        continue;
                    }
                    if (bg.uuid.equals(gatewayUuid)) {
                        ViewHolder.setInfoEnabled(viewHolder, true); // Enables the power indicator and failed buttons

                        {
                            SwipeLayout swipeLayout = (SwipeLayout) viewHolder.itemView;
                            swipeLayout.getSurfaceView().setEnabled(true);
                        }

                        viewHolder.removeTextView.setText(R.string.reset);
                        break;
                    }
                }

                viewHolder.deviceNameTextView.setText(gw.name);
                viewHolder.deviceTypeTextView.setText(getString(R.string.gateway));
                viewHolder.deviceNameTextView.setAlpha(1.0f);
                // The serial line shows the gateway's MAC address.
                viewHolder.serialTextView.setText(gw.mac);

                viewHolder.failedIcon.setVisibility(View.INVISIBLE);
                viewHolder.workingIndicator.setVisibility(View.GONE);
                viewHolder.powerButton.setVisibility(View.INVISIBLE);
            }

            // Swipe Layout Listener:
            viewHolder.swipeLayout.addSwipeListener(new SwipeLayoutListener(this, position));
        }
    }

    /**
     * Receives the selected household once per registration, stores it on the activity and starts
     * loading that household's devices and gateways.
     */
    public static class DeviceObserver implements Observer {

        public final ManageDeviceActivity activity;
        public final LiveData data;

        public DeviceObserver(ManageDeviceActivity activity, final LiveData data) {
            this.activity = activity;
            this.data = data;
        }

        /**
         * Untyped Observer, so the value is cast to Household before use.
         */
        @Override
        public void onChanged(Object t) {
            Household household = (Household) t;

            // Removes every observer that the activity holds on this LiveData, including this one,
            // so later values do not start the queries again until the next resume adds a new
            // observer.
            data.removeObservers(activity);

            activity.household = household;

            // The DAO is cast to DeviceDaoImpl to query all device types for the household's
            // serverId; list changes go to a DeviceListObserver2 built from this observer.
            DeviceDao4 dao = DataModelManager.INSTANCE.deviceDao();
            long householdId = household.serverId;
            ((DeviceDaoImpl) dao).observeAllTypesBySectorId(householdId).observe(activity, new DeviceListObserver2(this));
            // The gateway list is fetched by household uuid and arrives as a SectorListResponse
            // handled by onUserGatewaysSuccess.
            AppState.gatewayNetworkManager.fetchUserGateways(household.uuid);
        }

    }
}
