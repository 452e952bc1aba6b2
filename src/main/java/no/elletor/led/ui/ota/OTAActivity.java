/*
 * Lists nearby Bluetooth LE devices that can take a firmware upgrade, and opens OTADeviceActivity
 * for the one tapped. onCreate suspends the UserDeviceManager, starts OtaFirmwareCheckRunnable and
 * asks for Bluetooth; onDestroy undoes the suspend. Scanning starts only while firmwareVersion is
 * non-null and the adapter is on, and it is started from onResume, onActivityResult or the state
 * receiver. Each scan result moves to the UI thread and is deduplicated by address in
 * seenAddresses. Its advertised service UUIDs are parsed, and parseDevice's DeviceCallback appends
 * accepted devices to the devices list that ScanListAdapter renders.
 */
package no.elletor.led.ui.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.home.VersionCheckActivity;
import app.ota.tasks.OtaFirmwareCheckRunnable;
import app.ota.tasks.OtaLoadFirmwareRunnable;

public class OTAActivity extends VersionCheckActivity {
    @BindView(R.id.scanListView)
    public RecyclerView mScanListView = null;
    @BindView(R.id.firmware_version_text)
    public TextView firmwareVersionTextView = null;

    // devices found by the scan
    public ArrayList<OtaDevice> devices = new ArrayList<OtaDevice>();

    // ignore duplicate devices from the scan
    public HashSet<String> seenAddresses = new HashSet<String>();

    public ScanListAdapter adapter;
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by onPause and cleared by onActivityResult, so onResume asks for Bluetooth again after
     * an ordinary pause but not right after the enable dialog closes.
     */
    public boolean scanOnResume = false;

    public Device.DeviceType deviceType;
    public String deviceModel;
    /**
     * Sent on to OTADeviceActivity; while it is null, no code path here starts a scan.
     */
    public String firmwareVersion;
    public long lastUpdateTime;
    /**
     * True between onResume and onPause; the STATE_ON handler starts a scan only while this is
     * true.
     */
    private boolean resumed = false;

    public OTAActivity() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Puts the shared device manager on hold while this screen is open; onDestroy reverses it.
        UserDeviceManager.getInstance().suspend();

        // title
        setTitle(R.string.ota_title);

        // getIntExtra gives -1 when the caller sent no DEVICE_TYPE, and fromInt decides what that
        // maps to; parseDevice accepts devices only when this is Dimmer.
        deviceType = Device.DeviceType.fromInt(getIntent().getIntExtra("DEVICE_TYPE", -1));
        deviceModel = getIntent().getStringExtra("DEVICE_MODEL");

        // The firmware check runs in the background with a reference to this activity; scanning
        // waits until firmwareVersion is non-null.
        AppState.runInBackground(new OtaFirmwareCheckRunnable(this));

        setContentView(R.layout.activity_ota);
        ButterKnife.bind(this);

        adapter = new ScanListAdapter();
        mScanListView.setLayoutManager(new LinearLayoutManager(this));
        mScanListView.setAdapter(adapter);

        BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; requestBluetoothEnable treats
        // null like a disabled adapter.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // register for bt state changes
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(stateReceiver, filter);

        // enable bluetooth
        requestBluetoothEnable();
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);

        // undo the suspend from onCreate
        DeviceManager deviceManager = UserDeviceManager.getInstance();
        // The flag is cleared directly, and resume() is called only when there is no primary
        // bridge.
        deviceManager.suspended = false;
        if (deviceManager.primaryBridge == null) {
            deviceManager.resume();
        }
    }

    /**
     * One row of the scan list; deviceType, firmwareVersion and resumeUpgrade are filled in by
     * parseDevice or the background firmware lookup after construction.
     */
    public static class OtaDevice {
        public String name;
        public String address;
        public boolean meshDevice;

        public Device.DeviceType deviceType;
        public String firmwareVersion;
        public boolean resumeUpgrade;

        public OtaDevice(String name, String address, int rssi, boolean meshDevice) {
            this.name = name;
            this.address = address;

            this.meshDevice = meshDevice;
        }

        public String getDescription() {
            if (resumeUpgrade)
                return String.format("%s (%s)", Device.typeName(deviceType), "Resume upgrade");
            else
                return String.format("%s v%s (%s)", Device.typeName(deviceType), firmwareVersion, name);
        }
    }

    /**
     * Reads the activity's devices list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class ScanListAdapter extends RecyclerView.Adapter {
        @Override public int getItemCount() {
            return devices.size();
        }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ota_list_row, null);
            return new ScanResultViewHolder(view);
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
            ScanResultViewHolder holder = (ScanResultViewHolder)genericHolder;
            OtaDevice device = devices.get(position);
            holder.nameText.setText(device.getDescription());
        }
    }

    public class ScanResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.name) public TextView nameText;
        public ScanResultViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
        @Override public void onClick(View view) {
            // getAdapterPosition is negative (NO_POSITION) while the holder is being removed or
            // rebound, so taps in that state are dropped.
            if (getAdapterPosition() >= 0) {
                openDeviceActivity(OTAActivity.this, getAdapterPosition());
            }
        }
    }

    /**
     * Stops scanning before the next screen opens. Type, model and firmware version are the
     * activity's own values from the launching intent and firmware check, not the OtaDevice's;
     * only the address and mesh flag come from the tapped row.
     */
    public static void openDeviceActivity(OTAActivity activity, int position) {
        activity.setScanning(false);

        OtaDevice inputDevice = activity.devices.get(position);
        BluetoothDevice bluetoothDevice = activity.bluetoothAdapter.getRemoteDevice(inputDevice.address);

        Intent intent = new Intent(activity, OTADeviceActivity.class);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice.getAddress());
        intent.putExtra("MESH_DEVICE", inputDevice.meshDevice);
        intent.putExtra("DEVICE_TYPE", activity.deviceType.getValue());
        intent.putExtra("DEVICE_MODEL", activity.deviceModel);
        intent.putExtra("DEVICE_FIRMWARE_VERSION", activity.firmwareVersion);
        // CLEAR_TOP with SINGLE_TOP reuses an OTADeviceActivity already on the back stack instead
        // of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Shows the system enable dialog when there is no adapter or it is off; request code 1 is what
     * onActivityResult matches.
     */
    public final void requestBluetoothEnable() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(enableIntent, 1);
        }
    }

    /**
     * Starting clears devices and seenAddresses first, so every scan rebuilds the list and earlier
     * addresses can appear again; stopping must pass the same scanCallback object that started the
     * scan.
     */
    public final void setScanning(boolean enable) {
        if (enable) {
            devices.clear();
            seenAddresses.clear();
            adapter.notifyDataSetChanged();

            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the enable dialog. onActivityResult runs before onResume, so clearing
        // scanOnResume here keeps onResume from opening the dialog again right after it closed.
        if (requestCode == 1) {
            // request to enable bluetooth finished
            scanOnResume = false;
            if (resultCode == RESULT_OK) {
                // If the firmware check has not finished, scanning is left to a later onResume or
                // STATE_ON.
                if (firmwareVersion != null) {
                    setScanning(true);
                }
            } else {
                Toast.makeText(this, "Bluetooth not enabled.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        setScanning(false);
        scanOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Each resume starts from an empty list, even when no scan begins.
        devices.clear();
        seenAddresses.clear();
        adapter.notifyDataSetChanged();
        if (scanOnResume) {
            requestBluetoothEnable();
        }
        if (firmwareVersion != null && bluetoothAdapter.isEnabled()) {
            setScanning(true);
        }
    }

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing, and it lands in the default
                // branch.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Toast.makeText(context, "Bluetooth disabled.", Toast.LENGTH_SHORT).show();
                        // Bluetooth turning off ends this screen; stopping the scan and finishing
                        // are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setScanning(false);
                                finish();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Toast.makeText(context, "Bluetooth enabled.", Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is fetched again once Bluetooth is on; a scan
                                // restarts only if the activity is in the foreground and the
                                // firmware version is known.
                                BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
                                bluetoothAdapter = bluetoothManager.getAdapter();
                                if (resumed && firmwareVersion != null) {
                                    setScanning(true);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // callback to add a scan result to the gui
    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        // onLeScan may be called off the UI thread, so the work is posted with runOnUiThread and
        // seenAddresses, devices and the adapter are only touched there.
        @Override public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
            String name = bluetoothDevice.getName();
            String address = bluetoothDevice.getAddress();

            runOnUiThread(new Runnable() {
                @Override public void run() {

                    // parse advertised service uuids
                    List<UUID> uuids = parseServiceUuids(scanRecord);
                    // Nameless devices are skipped without being recorded, so a later
                    // advertisement that carries a name is still considered. A named address is
                    // recorded before parseDevice decides, so a rejected device is not retried
                    // until the list is cleared.
                    if (!seenAddresses.contains(bluetoothDevice.getAddress()) && bluetoothDevice.getName() != null) {
                        bluetoothDevice.getAddress();
                        bluetoothDevice.getName();
                        seenAddresses.add(bluetoothDevice.getAddress());

                        // devices advertising the fef1 service are mesh devices
                        final UUID OtaUuid16 = UUID.fromString("0000fef1-0000-1000-8000-00805f9b34fb");
                        // uuids is empty when the record was malformed, so such a device is never
                        // marked as mesh.
                        boolean isMeshDevice = uuids.contains(OtaUuid16);

                        DeviceCallback callback = new DeviceCallback() {
                            @Override public void onResult(final OtaDevice device) {
                                // Posted again because parseDevice can hand the result to
                                // OtaLoadFirmwareRunnable, which runs in the background; a null
                                // device means it was rejected.
                                AppState.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (device != null) {
                                            device.getDescription();
                                            devices.add(device);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        };
                        parseDevice(bluetoothDevice, rssi, isMeshDevice, callback);
                    }
                }
            });
        }
    };

    public interface DeviceCallback {
        public void onResult(OtaDevice device);
    }

    /**
     * Each path ends in callback.onResult, either directly or through OtaLoadFirmwareRunnable. A
     * device can be accepted only when this activity's deviceType is Dimmer, and the advertised
     * name decides how its firmware version is found.
     */
    private void parseDevice(BluetoothDevice bluetoothDevice, int rssi, boolean meshDevice, DeviceCallback callback) {
        String name = bluetoothDevice.getName();
        if (name == null) {
            callback.onResult(null);
            return;
        }

        OtaDevice device = new OtaDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), rssi, meshDevice);

        if (deviceType == Device.DeviceType.Dimmer) {
            device.deviceType = Device.DeviceType.Dimmer;
            // Names starting with "@ND" are listed with firmware version 1.0.
            if (name.startsWith("@ND")) {
                device.resumeUpgrade = false;
                device.firmwareVersion = "1.0";
                callback.onResult(device);
            } else if (name.equals("SGDimmer-OTA")) {
                // upgrade to resume
                device.resumeUpgrade = true;
                // The version cannot be known here; getDescription ignores it for resume devices
                // anyway.
                device.firmwareVersion = "unknown";
                callback.onResult(device);
            } else if (name.startsWith("@MD")) {
                // version isn't in the name, look it up in the background
                AppState.runInBackground(new OtaLoadFirmwareRunnable(this, name, device, callback));
            } else {
                callback.onResult(null);
            }
        } else {
            callback.onResult(null);
        }
    }

    // list advertised service guids
    public List<UUID> parseServiceUuids( byte[] advData) {
        // Walks the advertising record as length-prefixed structures: one length byte, one type
        // byte, then length minus one data bytes. Only the 16-bit and 128-bit service UUID lists
        // are collected.
        List<UUID> serviceUuids = new ArrayList<UUID>();

        int len;
        // offset stops one short of the end, so the type byte at offset plus one can always be
        // read.
        for (int offset = 0; offset < (advData.length - 1); offset += len) {
            len = advData[offset] & 0xFF;
            // A zero length marks the end of the significant data.
            if (len == 0)
                break;

            // block runs past the end of the data
            if (len > advData.length - offset - 1) {
                // A malformed record gives an empty list, not a partial one. Example: a 10-byte
                // record with len 5 at offset 8 has only 1 byte left, so parsing stops.
                serviceUuids.clear();
                break;
            }

            int type = advData[offset + 1];

            // blockSize leaves out the type byte, and pos points at the first data byte.
            int blockSize = len - 1;
            int pos = offset + 2;
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // Each 16-bit UUID is two bytes, low byte first; an odd trailing byte is
                    // ignored.
                    while (blockSize > 1) {
                        int uuid16 = advData[pos++] & 0xFF;
                        uuid16 |= (advData[pos++] & 0xFF) << 8;
                        blockSize -= 2;

                        // Example: bytes F1 FE give uuid16 0xFEF1, formatted as
                        // 0000fef1-0000-1000-8000-00805f9b34fb, the full form that the mesh check
                        // in scanCallback compares against.
                        serviceUuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    // A remainder shorter than 16 bytes adds nothing.
                    while (blockSize >= 16) {
                        // The first eight bytes become the high half and the next eight the low
                        // half, each read with the earliest byte as the most significant.
                        UUID uuid = new UUID(
                                ((long)(advData[pos++] & 0xFF) << 56) | ((long)(advData[pos++] & 0xFF) << 48) |
                                        ((long)(advData[pos++] & 0xFF) << 40) | ((long)(advData[pos++] & 0xFF) << 32) |
                                        ((long)(advData[pos++] & 0xFF) << 24) | ((long)(advData[pos++] & 0xFF) << 16) |
                                        ((long)(advData[pos++] & 0xFF) << 8) | ((long)(advData[pos++] & 0xFF) << 0),
                                ((long)(advData[pos++] & 0xFF) << 56) | ((long)(advData[pos++] & 0xFF) << 48) |
                                        ((long)(advData[pos++] & 0xFF) << 40) | ((long)(advData[pos++] & 0xFF) << 32) |
                                        ((long)(advData[pos++] & 0xFF) << 24) | ((long)(advData[pos++] & 0xFF) << 16) |
                                        ((long)(advData[pos++] & 0xFF) << 8) | ((long)(advData[pos++] & 0xFF) << 0));

                        blockSize -= 16;
                        serviceUuids.add(uuid);
                    }
                    break;
                default:
                    break;
            }
            // len counted only the bytes after the length byte, so adding one moves offset past
            // the length byte as well. Example: at offset 0 with len 3, the next structure starts
            // at 4.
            len++;
        }
        return serviceUuids;
    }
}
