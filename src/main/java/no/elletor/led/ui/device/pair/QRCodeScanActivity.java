/*
 * Scans a device's QR code, derives a token, a broadcast name and a device UUID from it, checks
 * them against local records, and then either returns them to the caller or opens PairingActivity.
 * The scan callback sorts the decoded text on a background thread. A reference-style last segment
 * goes straight to validateAndPair. A 16-character alphanumeric segment goes to fetchUuid, and the
 * flow picks up again in onGetUuidSuccess from a UuidEvent. Anything else shows an error.
 * validateAndPair checks replacement compatibility and the device hash, DeviceLookup queries the
 * database through AppState.runInBackground, and LookupResult chooses the outcome on the UI
 * thread. decodeSingle stops after one result, so every error dialog and cancel button posts a
 * QRCodeStartScanTask one second later.
 */
package no.elletor.led.ui.device.pair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;
import androidx.room.RoomSQLiteQuery;
import com.android.volley.NoConnectionError;
import org.spongycastle.util.encoders.Hex;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sgas.leddimapp.R;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.convert.DateConverter;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.device.compat.DeviceCompatibility;
import app.net.response.KeyedFailureEvent;
import app.net.response.UuidEvent;
import app.home.VersionCheckActivity;
import app.device.pairing.tasks.CameraPermissions;
import app.device.pairing.tasks.QRCodeStartScanTask;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.SectorListViewModel;

import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.db.dao.DbValueConverters;
import androidx.core.app.ActivityCompat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import androidx.lifecycle.ViewModelProviders;
import permissions.dispatcher.PermissionUtils;

/**
 * Scans the QR code of a device to start pairing it.
 */
public class QRCodeScanActivity extends VersionCheckActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until then; onResume and onPause drive
     * its camera through getBarcodeView.
     */
    @BindView(R.id.qr_code_scan_view)
    public DecoratedBarcodeView decoratedBarcodeView;

    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to that
     * thread's Looper. It only schedules the delayed QRCodeStartScanTask after an error or a
     * cancel.
     */
    private Handler handler = new Handler();

    /**
     * Read from the "request_for_result" extra in onCreate, false by default. returnScanResult
     * uses it to choose between setResult and starting PairingActivity.
     */
    private boolean returnForResult;

    /**
     * Stays null unless the "replace_device_type" extra holds something other than -1. When set,
     * validateAndPair rejects any scanned device whose type is not in DeviceCompatibility's list
     * for it.
     */
    private Device.DeviceType replaceDeviceType;

    /**
     * Receiver of the barcode scan results.
     */
    public BarcodeCallback barcodeCallback = new BarcodeCallback() {
        /**
         * Handles a scanned code and starts the pairing process for it.
         *
         * @param result the scan result
         */
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Classification runs through AppState.runInBackground, and the fetchUuid branch also
            // starts from there. Every branch that touches dialogs or activity state hops back
            // with AppState.runOnUiThread.
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Trimmed so that surrounding whitespace in the decoded text cannot break the
                    // 16-character match below.
                    final String code = result.getResult().getText().trim();
                    final String tag = QRCodeScanActivity.this.tag;
                    // Only the last "/"-separated segment counts, so a link-style code such as
                    // "x/y/0123456789ABCDEF" is reduced to "0123456789ABCDEF". String.split drops
                    // trailing empty strings, so "abc/" still yields "abc".
                    final String[] tokens = code.split("/");
                    final String last = tokens[tokens.length - 1];
                    final boolean isAtReference = UiHelper.isAtReference(last);
                    // Must be exactly 16 letters or digits; a 15- or 17-character segment falls
                    // through to the error branch.
                    final boolean isBroadcastName = last.matches("[A-Za-z0-9]{16}");
                    // The reference check comes first, so a segment that also fits the
                    // 16-character pattern takes this branch.
                    if (isAtReference) {
                        // The broadcast name is the first seven characters of the segment; for
                        // "@ABCDEFGH" it is "@ABCDEF".
                        final String broadcastName = last.substring(0, 7);
                        AppState.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No device UUID or code is known on this path, so both are passed
                                // as null and DeviceLookup later relies on the broadcast-name
                                // query instead.
                                QRCodeScanActivity.startPairing(QRCodeScanActivity.this, last, broadcastName,
                                        null, null);
                            }
                        });
                    } else if (isBroadcastName) {
                        // The current member's uuid is sent with the scanned segment.
                        Household currentUser = DataModelManager.INSTANCE.getCurrentAccountMember();
                        // Nothing is shown here. onGetUuidSuccess or onGetUuidFailed continues the
                        // flow, and only while the activity is registered on the event bus between
                        // onStart and onStop.
                        AppState.gatewayNetworkManager.fetchUuid(last, currentUser.uuid);
                    } else {
                        AppState.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown for any code that fits neither format, including an empty
                                // one.
                                QRCodeScanActivity.showErrorOnActivity(QRCodeScanActivity.this, QRCodeScanActivity.this.getString(R.string.error_not_a_sg_device));
                            }
                        });
                    }
                }
            });
        }

        // Intermediate result points are ignored; only barcodeResult drives the flow.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan);
        ButterKnife.bind(this);

        // Constructed but not shown or kept in this method.
        LoadingDialog loadingDialog = new LoadingDialog(this);

        // request the camera permission if it is not granted yet
        if (!PermissionUtils.hasSelfPermissions(this, CameraPermissions.permissions)) {
            // Requested without waiting for the answer; scanning is set up below either way.
            ActivityCompat.requestPermissions(this, CameraPermissions.permissions, 4);
        }

        Intent intent = getIntent();

        if (intent != null) {
            returnForResult = intent.getBooleanExtra("request_for_result", false);

            // -1 is the sentinel for "no replacement"; any other value is mapped through
            // Device.DeviceType.fromInt.
            int tmp = intent.getIntExtra("replace_device_type", -1);
            if (tmp != -1) {
                replaceDeviceType = Device.DeviceType.fromInt(tmp);
            }
        }


        //creates the viewmodel
        SectorListViewModel viewModel = ViewModelProviders.of(this).get(SectorListViewModel.class);

        // Only QR codes are decoded, so other barcode formats in view never reach barcodeCallback.
        ArrayList<BarcodeFormat> array = new ArrayList<BarcodeFormat>();
        array.add(BarcodeFormat.QR_CODE);

        DefaultDecoderFactory decoder = new DefaultDecoderFactory(array);

        decoratedBarcodeView.getBarcodeView().setDecoderFactory(decoder);

        //starts decoding with the scan callback
        decoratedBarcodeView.decodeSingle(barcodeCallback);

        decoratedBarcodeView.clearAnimation();
    }

    /**
     * Called when the UUID for a scanned code was received.
     *
     * @param response the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUuidSuccess(UuidEvent response) {

        // The event's uuid, qrCode and sectorUuid are handed on to validateAndPair after the
        // broadcast name is built from the uuid.
        String uuid = response.uuid;

        // A null or short uuid skips straight to a delayed rescan with no dialog. The length check
        // also keeps substring(4, 6) and substring(8, 12) in range.
        if (uuid == null || uuid.length() < 12) {

            handler.postDelayed(new QRCodeStartScanTask(this), 1000);
            return;
        }

        // Characters 4 and 5 are decoded as one hex byte that selects the name prefix.
        byte[] typeBytes = Hex.decode(uuid.substring(4, 6));

        String broadCastName = "@";
        // Masking with 0xFF reads the byte as unsigned: "1d" gives 29, and "ff" gives 255 rather
        // than -1, which lands in the final branch.
        int codeType = 0xFF & typeBytes[0];
        if (codeType == 29) {
            broadCastName = broadCastName + "ST";
        } else if (codeType == 27) {
            broadCastName = broadCastName + "SM";
        } else {
            broadCastName = broadCastName + "SB";
        }
        // Characters 8 to 11 are appended as they are. For uuid "a1b21dff3c4d", "1d" is 29, so the
        // name becomes "@ST" plus "3c4d", giving "@ST3c4d".
        broadCastName = broadCastName + uuid.substring(8, 12);

        // The event's sectorUuid becomes the code argument, and a non-null value makes
        // DeviceLookup treat the device as already paired.
        validateAndPair(response.qrCode, broadCastName, response.uuid, response.sectorUuid);
    }

    /**
     * Called when the request to get the UUID of the device fails.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUuidFailed(KeyedFailureEvent event) {
        Throwable error = event.error;
        String code = event.key;
        // Only a NoConnectionError as the direct cause counts as offline; every other failure
        // shows the unknown-code message with the event's key.
        boolean noInternet = error.getCause() instanceof NoConnectionError;
        showErrorDialog(noInternet ? getString(R.string.internet_not_connected)
                : getString(R.string.error_code_unknown, code));
    }

    /**
     * Checks that the scanned device may be used and looks it up in the local
     * database before the pairing is started.
     *
     * @param token the scanned token
     * @param broadcastName the broadcast name of the device
     * @param deviceUuid the UUID of the device
     * @param code the code received for the device, may be null
     */
    private void validateAndPair(String token, String broadcastName, String deviceUuid, String code) {
        // The compatibility check runs before any database work, so an incompatible device is
        // rejected even if it is known.
        if(replaceDeviceType != null)
        {
            // The type is derived from the broadcast name alone, the same name built in
            // onGetUuidSuccess or cut from the reference token.
            final Device.DeviceType foundDeviceType = Device.deviceTypeOf(broadcastName);
            final List<Device.DeviceType> compatibleDeviceTypes = DeviceCompatibility.getCompatibleTypes(replaceDeviceType);
            if(!compatibleDeviceTypes.contains(foundDeviceType))
            {
                showErrorDialog(getString(R.string.error_cannot_replace_by_this_device));
                return;
            }
        }

        // A hash of -1 means the device manager does not know this UUID. On the reference path the
        // UUID passed here is null.
        int index = AppState.deviceManager.getDeviceHash(deviceUuid);

        // Check that the device UUID is known
        if (index != -1) {
            // Only known devices reach the database lookup, which reports back through
            // LookupResult on the UI thread.
            AppState.runInBackground(new DeviceLookup(this, token, code, broadcastName, deviceUuid));
        } else {
            showErrorDialog(getString(R.string.error_code_unknown, token));
        }

    }

    /**
     * Every error path funnels through this dialog. It cannot be dismissed without OK, and OK
     * posts a QRCodeStartScanTask after 1000 ms, so the next attempt waits for the user's
     * acknowledgement.
     */
    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                handler.postDelayed(new QRCodeStartScanTask(QRCodeScanActivity.this), 1000);
            }
        });
        builder.show();
    }

    /**
     * Both branches put the same three extras under the same keys, so a caller and PairingActivity
     * read identical data. The activity finishes in both cases.
     */
    private static void returnScanResult(QRCodeScanActivity activity, String token, String broadcastName, String deviceUuid)
    {
        if(activity.returnForResult)
        {
            Intent intent = new Intent();
            intent.putExtra("qr_code_token", token);
            intent.putExtra("qr_code_broadcast_name", broadcastName);
            intent.putExtra("qr_code_device_uuid", deviceUuid);
            // RESULT_OK with the extras goes back to the activity that asked for a result, and no
            // pairing screen is opened.
            activity.setResult(Activity.RESULT_OK, intent);
        }
        else
        {
            Intent intent = new Intent(activity, PairingActivity.class);
            intent.putExtra("qr_code_token", token);
            intent.putExtra("qr_code_broadcast_name", broadcastName);
            intent.putExtra("qr_code_device_uuid", deviceUuid);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Holds everything the background lookup needs, with an explicit activity reference because
     * the class is static. The same object is later reached from LookupResult and the dialog
     * listeners for the token, name and UUID.
     */
    private static class DeviceLookup implements Runnable
    {
        public final QRCodeScanActivity activity;
        public final String token;
        public final String broadcastName;
        public final String deviceUuid;
        /**
         * The code from the UUID event, or null on the reference path; only its presence matters
         * in run.
         */
        public final String extra;

        public DeviceLookup(QRCodeScanActivity activity, String token, String code, String broadcastName, String deviceUuid)
        {
            this.activity = activity;
            this.token = token;
            this.extra = code;
            this.broadcastName = broadcastName;
            this.deviceUuid = deviceUuid;
        }

        @Override
        public void run() {
            // The member's serverId limits both queries to the current sector, so a device stored
            // under another sector never matches.
            Household user = DataModelManager.INSTANCE.getCurrentAccountMember();
            // Rows flagged markDeleted are excluded, so a deleted device with the same QR code
            // does not block a new scan.
            Device storedDevice = queryDevice((DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao(),
                    "SELECT * FROM Device where markDeleted = 0 and qrCode = ? and sectorId = ?", token, user.serverId);

            boolean byQrCode = false;
            boolean alreadyPaired = false;

            // First check if clients add the same device again with the exact same code
            if(storedDevice != null)
            {
                byQrCode = true;
            }

            // A non-null code alone marks the device as paired; the broadcast-name query runs only
            // when there is no code and the token is a reference.
            if(extra != null)
            {
                alreadyPaired = true;
            }
            else if(UiHelper.isAtReference(token))
            {
                Device storedDevice2 = queryDevice((DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao(),
                        "SELECT * FROM Device where markDeleted = 0 and broadcastName = ? and sectorId = ?", broadcastName, user.serverId);
                // A matching row in any other status still counts as not paired, so pairing
                // continues without the prompt.
                if(storedDevice2 != null && storedDevice2.status == Device.DeviceStatus.Paired)
                {
                    alreadyPaired = true;
                }
            }

            // Both flags travel to the UI thread together; LookupResult gives foundByQr precedence
            // over alreadyPaired.
            AppState.runOnUiThread(new LookupResult(this, byQrCode, alreadyPaired));
        }

        /**
         * Runs a device query with a string value and the sector id and returns the
         * first device found, or null.
         */
        private static Device queryDevice(DeviceDaoImpl dao, String sql, String value, long sectorId)
        {
            // Two bind slots, matching the two placeholders in both SQL strings passed in: the
            // value first, then the sector id.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
            // A null value is bound as SQL NULL. In SQL, "= NULL" is never true, so such a query
            // returns no rows and the method returns null.
            if (value == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, value);
            }
            query.bindLong(2, sectorId);
            Cursor cursor = dao.database.query(query);
            Device device;
            try {
                // Every column index is resolved before moving the cursor, so a missing column
                // throws IllegalArgumentException even when no row matches. The finally block
                // still closes the cursor and releases the query.
                int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                int broadcastNameIndex = cursor.getColumnIndexOrThrow("broadcastName");
                int meshIdIndex = cursor.getColumnIndexOrThrow("meshId");
                int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                int deviceUuidIndex = cursor.getColumnIndexOrThrow("deviceUuid");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int hashIndex = cursor.getColumnIndexOrThrow("hash");
                int resetKeyIndex = cursor.getColumnIndexOrThrow("resetKey");
                int deviceTypeIndex = cursor.getColumnIndexOrThrow("deviceType");
                int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
                int countdownTimeIndex = cursor.getColumnIndexOrThrow("countdownTime");
                int countdownEnabledIndex = cursor.getColumnIndexOrThrow("countdownEnabled");
                int relayModeIndex = cursor.getColumnIndexOrThrow("relayMode");
                int targetCountdownEnabledIndex = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
                int cctApplicationIndex = cursor.getColumnIndexOrThrow("cctApplication");
                int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
                int targetCircadianEnabledIndex = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
                int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
                int powerIndex = cursor.getColumnIndexOrThrow("power");
                int levelIndex = cursor.getColumnIndexOrThrow("level");
                int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
                int targetPowerIndex = cursor.getColumnIndexOrThrow("targetPower");
                int targetLevelIndex = cursor.getColumnIndexOrThrow("targetLevel");
                int targetWarmWhiteIndex = cursor.getColumnIndexOrThrow("targetWarmWhite");
                int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
                int lastResponseTimeIndex = cursor.getColumnIndexOrThrow("lastResponseTime");
                int lastGwResponseTimeIndex = cursor.getColumnIndexOrThrow("lastGwResponseTime");
                int lastSyncDateIndex = cursor.getColumnIndexOrThrow("lastSyncDate");
                int ledTypeIndex = cursor.getColumnIndexOrThrow("ledType");
                int timerToUpdateIndex = cursor.getColumnIndexOrThrow("timerToUpdate");
                int isLiveIndex = cursor.getColumnIndexOrThrow("isLive");
                int minLevelIndex = cursor.getColumnIndexOrThrow("minLevel");
                int maxLevelIndex = cursor.getColumnIndexOrThrow("maxLevel");
                int startUpLevelIndex = cursor.getColumnIndexOrThrow("startUpLevel");
                int statusIndex = cursor.getColumnIndexOrThrow("status");
                int qrCodeIndex = cursor.getColumnIndexOrThrow("qrCode");
                int powerOnButtonIndexIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
                int smartPushButtonOptionIndex = cursor.getColumnIndexOrThrow("smartPushButtonOption");
                int lastMotionDetectedIndex = cursor.getColumnIndexOrThrow("lastMotionDetected");
                // Only the first row is mapped; any further matches are ignored.
                if (cursor.moveToFirst()) {
                    device = new Device();
                    // Nullable timestamp columns are passed as null instead of 0 so that
                    // DbValueConverters.fromTimestamp gets an absent value rather than the epoch.
                    device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                            : Long.valueOf(cursor.getLong(createdAtIndex)));
                    device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(updatedAtIndex)));
                    device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                    device.serverId = cursor.getLong(idIndex);
                    device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                    device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                    device.broadcastName = cursor.getString(broadcastNameIndex);
                    device.meshId = cursor.getInt(meshIdIndex);
                    device.uuid = cursor.getString(uuidIndex);
                    device.deviceUuid = cursor.getString(deviceUuidIndex);
                    device.name = cursor.getString(nameIndex);
                    device.hash = cursor.getInt(hashIndex);
                    device.resetKey = cursor.getBlob(resetKeyIndex);
                    device.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                    device.firmwareVersion = cursor.getString(firmwareVersionIndex);
                    device.countdownTime = cursor.getInt(countdownTimeIndex);
                    device.countdownEnabled = cursor.getInt(countdownEnabledIndex) != 0;
                    device.relayMode = Device.RelayMode.fromInt(cursor.getInt(relayModeIndex));
                    device.targetCountdownEnabled = cursor.getInt(targetCountdownEnabledIndex) != 0;
                    device.cctApplication = cursor.getInt(cctApplicationIndex);
                    cursor.getInt(circadianEnabledIndex);
                    device.targetCircadianEnabled = cursor.getInt(targetCircadianEnabledIndex) != 0;
                    device.sectorId = cursor.getLong(sectorIdIndex);
                    device.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                    device.setLevel(cursor.getInt(levelIndex));
                    device.warmWhite = cursor.getInt(warmWhiteIndex);
                    // The target setters get false as their second argument, unlike the plain
                    // field assignments around them.
                    device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(targetPowerIndex)), false);
                    device.setTargetLevel(cursor.getInt(targetLevelIndex), false);
                    device.setTargetWarmWhite(cursor.getInt(targetWarmWhiteIndex), false);
                    device.retryCount = cursor.getInt(retryCountIndex);
                    device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastResponseTimeIndex) ? null
                            : Long.valueOf(cursor.getLong(lastResponseTimeIndex)));
                    device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(lastGwResponseTimeIndex) ? null
                            : Long.valueOf(cursor.getLong(lastGwResponseTimeIndex)));
                    device.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(lastSyncDateIndex) ? null
                            : Long.valueOf(cursor.getLong(lastSyncDateIndex)));
                    device.ledType = DbValueConverters.toLedType(cursor.getInt(ledTypeIndex));
                    device.timerToUpdate = cursor.getInt(timerToUpdateIndex);
                    device.isLive = cursor.getInt(isLiveIndex) != 0;
                    device.minLevel = cursor.getFloat(minLevelIndex);
                    device.maxLevel = cursor.getInt(maxLevelIndex);
                    device.startUpLevel = cursor.getFloat(startUpLevelIndex);
                    device.status = Device.DeviceStatus.fromInt(cursor.getInt(statusIndex));
                    device.qrCode = cursor.getString(qrCodeIndex);
                    device.powerOnButtonIndex = cursor.getInt(powerOnButtonIndexIndex);
                    device.smartPushButtonOption = cursor.getInt(smartPushButtonOptionIndex);
                    // This column is read as a string and parsed by DateConverter, unlike the
                    // other dates, which are stored as longs.
                    device.lastMotionDetected = DateConverter.parseDate(cursor.getString(lastMotionDetectedIndex));
                } else {
                    device = null;
                }
            } finally {
                // Runs on both success and exception; release returns the query object to Room's
                // pool, so it must not be used after this point.
                cursor.close();
                query.release();
            }
            return device;
        }
    }

    /**
     * Runs on the UI thread and turns the two lookup flags into one of three outcomes: error,
     * confirmation prompt, or returning the scan result.
     */
    private static class LookupResult implements Runnable
    {
        public final DeviceLookup lookup;
        public final boolean foundByQr;
        public final boolean alreadyPaired;

        public LookupResult(DeviceLookup lookup, boolean foundByQr, boolean alreadyPaired)
        {
            this.lookup = lookup;
            this.foundByQr = foundByQr;
            this.alreadyPaired = alreadyPaired;
        }

        @Override
        public void run() {
            // A QR code already stored for this sector is refused outright, even when the device
            // is also flagged as paired.
            if(foundByQr) {
                QRCodeScanActivity.showErrorOnActivity(lookup.activity, lookup.activity.getString(R.string.error_device_already_scanned));
            }
            else if(alreadyPaired)
            {
                // A paired device needs explicit confirmation. The dialog cannot be cancelled by
                // tapping outside, so one of its two buttons decides the next step.
                AlertDialog.Builder builder = new AlertDialog.Builder(lookup.activity);
                builder.setMessage(lookup.activity.getString(R.string.error_already_paired_add_again));
                builder.setCancelable(false);
                builder.setPositiveButton(lookup.activity.getString(R.string.yes), new AlreadyPairedYesListener(this));
                builder.setNegativeButton(lookup.activity.getString(R.string.cancel), new AlreadyPairedCancelListener(this));
                builder.show();
            }
            else
            {
                // Neither flag is set, so the result goes back to the caller or on to
                // PairingActivity at once.
                QRCodeScanActivity.returnScanResult(lookup.activity, lookup.token, lookup.broadcastName, lookup.deviceUuid);
            }
        }
    }

    /**
     * Confirms re-adding an already paired device by continuing exactly as an unpaired one would,
     * through returnScanResult.
     */
    private static class AlreadyPairedYesListener implements DialogInterface.OnClickListener
    {
        public final LookupResult lookupResult;

        public AlreadyPairedYesListener(LookupResult lookupResult)
        {
            this.lookupResult = lookupResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            QRCodeScanActivity.returnScanResult(lookupResult.lookup.activity, lookupResult.lookup.token, lookupResult.lookup.broadcastName, lookupResult.lookup.deviceUuid);
        }
    }

    /**
     * Declining leaves the activity open and schedules a rescan one second later, the same as the
     * error dialog's OK button.
     */
    private static class AlreadyPairedCancelListener implements DialogInterface.OnClickListener
    {
        public final LookupResult lookupResult;

        public AlreadyPairedCancelListener(LookupResult lookupResult)
        {
            this.lookupResult = lookupResult;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            lookupResult.lookup.activity.handler.postDelayed(new QRCodeStartScanTask(lookupResult.lookup.activity), 1000);
        }
    }

    /**
     * Static wrapper that lets the anonymous scan callback reach validateAndPair on a given
     * activity.
     */
    private static void startPairing(QRCodeScanActivity activity, String token, String broadcastName, String deviceUuid, String code)
    {
        activity.validateAndPair(token, broadcastName, deviceUuid, code);
    }

    /**
     * Static wrapper used by the scan callback and LookupResult to show the shared error dialog.
     */
    private static void showErrorOnActivity(QRCodeScanActivity activity, String message)
    {
        activity.showErrorDialog(message);
    }

    // Resumes the scanning
    @Override
    public void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause.
        decoratedBarcodeView.getBarcodeView().resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here means UUID events posted while the activity is stopped never reach
        // onGetUuidSuccess or onGetUuidFailed.
        app.eventbus.EventBus.getDefault().register(this);
    }

    // Pauses the scanning
    @Override
    public void onPause() {
        super.onPause();
        decoratedBarcodeView.getBarcodeView().pause();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        app.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public boolean hasAntennaMenu() {
        // Both menu hooks return true unconditionally.
        return true;
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }
}
