/*
 * Runs an over-the-air firmware update of one Bluetooth device, working as the listener for the
 * OtaUpdateManager singleton. The launching intent gives the device address, type, model and
 * firmware version, from which the firmware path is built; onResume loads the user key
 * configuration, and a click on the start button connects. The manager then calls back here with
 * transfer-control, state, CS block, progress and message events. CS block reads fill btAddress,
 * crystalTrim, identityRoot, encryptionRoot and buildId, which the two background tasks share: the
 * build id starts a CS key list load, and one later state merges the stored values into the
 * firmware image before chunks are sent. Progress drives the bar and percentage text, and one
 * state shows a dialog that closes the activity.
 */
package no.elletor.led.ui.ota;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calterex.uenergy.ota.model.CsKeyXmlParser;
import com.calterex.uenergy.ota.model.CskeyItem;
import com.calterex.uenergy.ota.model.IOtaMessageListener;
import com.calterex.uenergy.ota.model.OtaUpdateManager;
import com.calterex.uenergy.ota.model.State;
import com.calterex.uenergy.ota.model.UserKeyConfiguration;
import com.sgas.leddimapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.core.AppState;
import app.db.entity.Device;
import app.home.VersionCheckActivity;
import app.mesh.util.MeshStringUtils;

import org.xmlpull.v1.XmlPullParserException;

public class OTADeviceActivity extends VersionCheckActivity implements IOtaMessageListener {

	/**
	 * Set first from the intent extra, then overwritten by onBtAddressUpdate and by the CS block
	 * address read; the image merge uses the latest value.
	 */
	public String btAddress;
	public BluetoothDevice bluetoothDevice = null;

	@BindView(R.id.start_download)
	public Button mDownloadBtn;

	@BindView(R.id.download_progress)
	public ProgressBar mProgressBar;

	@BindView(R.id.progress_indicator)
	public TextView mProgressText;

	@BindView(R.id.ota_device_text)
	public TextView mDeviceTextView;

	@BindView(R.id.preparing_ota_progress)
	public View preparingNotificationView;

	public String firmwareVersion;
	/**
	 * Stays null if no path could be built, and a null path keeps the image merge from starting.
	 */
	public String firmwarePath = null;

	public String identityRoot;
	public String encryptionRoot;
	public UserKeyConfiguration mUserKeyConfig;
	/**
	 * -1 means no crystal trim is known yet; the image merge starts only after a callback or a CS
	 * block read has set it.
	 */
	public int crystalTrim = -1;
	/**
	 * 0 means no build id has been read yet. Connection state changes reset it, and onCsBlockData
	 * uses it to drop a later, larger build id.
	 */
	public int buildId = 0;

	public Device.DeviceType deviceType;
	public String deviceModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ota_device);
		ButterKnife.bind(this);

		setTitle(R.string.ota_title);

		Intent intent = getIntent();
		btAddress = intent.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

		// If the DEVICE_TYPE extra is missing, the device type falls back to Dimmer's int value.
		deviceType = Device.DeviceType.fromInt(getIntent().getIntExtra("DEVICE_TYPE", Device.DeviceType.Dimmer.getValue()));
		deviceModel = getIntent().getStringExtra("DEVICE_MODEL");
		firmwareVersion = getIntent().getStringExtra("DEVICE_FIRMWARE_VERSION");

		// The firmware path is derived from the device type, model and version together, so all
		// three must come from the intent.
		firmwarePath = AppState.gatewayNetworkManager.buildOtaPath(deviceType, deviceModel, firmwareVersion);

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothDevice = mBluetoothAdapter.getRemoteDevice(btAddress);

		// Shows the type name, the firmware version prefixed with v, and the device's Bluetooth
		// name in parentheses.
		if (bluetoothDevice != null) mDeviceTextView.setText(String.format("%s v%s (%s)", Device.typeName(deviceType), firmwareVersion, bluetoothDevice.getName()));


		final BluetoothManager bluetoothManager =
				(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter2 = bluetoothManager.getAdapter();

		// Asks the user to enable Bluetooth if it is missing or turned off.
		if (mBluetoothAdapter2 == null || !mBluetoothAdapter2.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(enableBtIntent, 1);
		}

		// Initialized here, before any getInstance call in onResume or the click handler;
		// onDestroy passes this activity to destroy to match.
		OtaUpdateManager.initialize(this);
	}

	@Override
	public void onDestroy() {
		// Releases the manager for this activity before the superclass teardown runs, pairing the
		// initialize call in onCreate.
		OtaUpdateManager.getInstance().destroy(this);
		super.onDestroy();
	}

	@Override
	public void onResume(){
		super.onResume();

		// Built again on every resume, so a key file changed while the activity was paused is
		// picked up. A file on disk at USER_KEYS_CONFIGURATION takes precedence over the bundled
		// raw resource.
		mUserKeyConfig = new UserKeyConfiguration();

		File file = new File(OtaUpdateManager.USER_KEYS_CONFIGURATION);

		if(file.exists())
			mUserKeyConfig.load(OtaUpdateManager.USER_KEYS_CONFIGURATION);
		else
			mUserKeyConfig.load(getResources().openRawResource(R.raw.userkey));

		// Confirmation methods 2 and 4 require host validation.
		if(mUserKeyConfig.getConfirmationMethod() == 2 ||
			mUserKeyConfig.getConfirmationMethod() == 4)
			OtaUpdateManager.getInstance().setHostValidation(true);
		else
			OtaUpdateManager.getInstance().setHostValidation(false);
	}

	@OnClick(R.id.start_download)
	public void startOta(View view) {

		// Does nothing if the remote device was not resolved. Otherwise the button stays disabled
		// until a state or connection callback touches it again.
		if(bluetoothDevice != null) {
			OtaUpdateManager.getInstance().connect(bluetoothDevice, this);
			mDownloadBtn.setEnabled(false);
			preparingNotificationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onOtaProgressUpdate(int percentage, int fileSize, int offset) {

		// The reported percentage goes straight to the bar. The first progress event hides the
		// preparing view.
		mProgressBar.setProgress(percentage);
		String.format("%d", percentage);
		String.format("total=%d,sent=%d bytes", fileSize, offset);
		// For example, 42 is shown as "42%".
		mProgressText.setText(String.format("%d", percentage) + "%");

		if (preparingNotificationView.getVisibility() == View.VISIBLE) {
			preparingNotificationView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOtaMessageUpdate(int messageCode) {

		// Each listed code shows a toast with its error string. Codes without a case, such as 9 or
		// 11, show nothing.
		switch (messageCode) {

			case 2:
				displayMessage(this, getString(R.string.error_message_id_readcskey_xlst));
				break;

			case 1:
				displayMessage(this, getString(R.string.error_message_id_readcskey_btaddress));
				break;

			case 4:
				displayMessage(this, getString(R.string.error_message_id_readcskey_encroot));
				break;

			case 3:
				displayMessage(this, getString(R.string.error_message_id_readcskey_idroot));
				break;

			case 5:
				displayMessage(this, getString(R.string.error_message_id_challenge_response));
				break;

			case 6:
				displayMessage(this, getString(R.string.error_message_id_enable_ota));
				break;

			case 7:
				displayMessage(this, getString(R.string.error_message_id_write_to_target));
				break;

			case 10:
				displayMessage(this, getString(R.string.error_message_id_null_service));
				break;

			case 12:
				displayMessage(this, getString(R.string.error_message_id_set_application_id));
				break;

			case 8:
				displayMessage(this, getString(R.string.error_message_id_bl_transfercontrol_notification));
				break;
		}
	}

	@Override
	public void onOtaStateUpdate(State.OtaState state) {

		// Cases are ordinals of State.OtaState.
		switch(state.ordinal())
		{
			case 6:
				getResources().getString(R.string.ble_read_challenge_key);
				break;

			case 16:
				getResources().getString(R.string.ble_respond_challenge_key);
				break;

			case 17:
				getResources().getString(R.string.ble_downloading_desc);
				// The merge starts only once the firmware path, the device address and a crystal
				// trim other than -1 are all known; otherwise this state does nothing further.
				if(firmwarePath != null && btAddress != null && crystalTrim != -1)
					new MergeImageTask().execute(firmwarePath);
				break;

			case 10:
				getResources().getString(R.string.ble_download_paused_desc);
				break;

			case 12:
				getResources().getString(R.string.ble_download_cancelled_desc);
				break;

			case 18:
				getResources().getString(R.string.ble_download_complete_desc);
				Toast.makeText(OTADeviceActivity.this,
						"OTA completed", Toast.LENGTH_SHORT).show();

				// The dialog is not cancelable, so the user can only leave with OK, which finishes
				// the activity.
				new AlertDialog.Builder(this).setTitle(R.string.ota_title).setMessage(R.string.firmware_upgrade_completed_msg)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).setCancelable(false).show();
				break;

			case 26:
				getResources().getString(R.string.ble_read_cs_block);
				break;

			case 29:
				getResources().getString(R.string.reconnect_gatt);
				break;

			case 13:
				getResources().getString(R.string.ble_boot_loader_mode);
				break;

			case 14:
				getResources().getString(R.string.ble_set_onchip_application_desc);
				break;

			case 4:
				getResources().getString(R.string.ble_read_btaddress);
				break;

			case 5:
				getResources().getString(R.string.ble_read_xlst);
				break;

			case 19:
				getResources().getString(R.string.ble_read_identity_root);
				break;

			case 20:
				getResources().getString(R.string.ble_read_encryption_root);

				// Re-enables the start button, which startOta disabled when it connected.
				mDownloadBtn.setEnabled(true);
				getResources().getString(R.string.ota_started);
				break;
		}
	}

	@Override
	public void onConnectionStateUpdate(int newStateCode) {

		switch(newStateCode)
		{
			case BluetoothProfile.STATE_CONNECTED:
				// Each handled code clears buildId so that the next build id read is accepted.
				// Code -1 also disables the start button.
				buildId = 0;
				break;

			case 3:
				buildId = 0;
				break;

			case -1:
				mDownloadBtn.setEnabled(false);
				buildId = 0;
				break;
		}
	}

	@Override
	public void onOtaTransferControlStatus(short keyCode) {

		switch (keyCode) {

			// Runs only if the bootloader software version is supported. It registers the
			// notification and reads both versions. If CS keys are to come from the bootloader, it
			// then makes four key reads, each followed by a data transfer read, and finally calls
			// onOtauStarted.
			case 1:
				OtaUpdateManager mOtaUpdateManager = OtaUpdateManager.getInstance();

				if(mOtaUpdateManager.getBootloaderSoftwareVersionSupported()) {

					mOtaUpdateManager.registerBootloaderTransferControlNotifiocation();

					mOtaUpdateManager.readBootloadVersion();
					mOtaUpdateManager.readBootloaderSoftwareVersion();

					if (mOtaUpdateManager.getReadCskeyFromBootloader()) {

						mOtaUpdateManager.readCSKeysFromBootloaderService(21, 1);

						mOtaUpdateManager.readDataTransferCharacteristic();

						mOtaUpdateManager.readCSKeysFromBootloaderService(22, 2);

						mOtaUpdateManager.readDataTransferCharacteristic();

						mOtaUpdateManager.readCSKeysFromBootloaderService(23, 17);

						mOtaUpdateManager.readDataTransferCharacteristic();

						mOtaUpdateManager.readCSKeysFromBootloaderService(24, 18);

						mOtaUpdateManager.readDataTransferCharacteristic();
					}

					onOtauStarted();
				}
				break;

			case 0:
				mOtaUpdateManager = OtaUpdateManager.getInstance();

				// Reads the data transfer characteristic only if the bootloader software version
				// is supported.
				if(mOtaUpdateManager.getBootloaderSoftwareVersionSupported()) {
					mOtaUpdateManager.readDataTransferCharacteristic();
				}
				break;

			case 5:
				getResources().getString(R.string.bl_contransfer_control_failed);
				break;

			case 15:
				getResources().getString(R.string.bl_contransfer_control_inprogress);
				break;

			case 6:
				getResources().getString(R.string.bl_contransfer_control_aborted);
				break;

			case 3:
				getResources().getString(R.string.bl_contransfer_control_paused);
				break;

			case 4:
				getResources().getString(R.string.bl_contransfer_control_completed);
				break;

			default:
				getResources().getString(R.string.bl_contransfer_control_unknown);
				break;
		}
	}

	@Override
	public void onBtAddressUpdate(String btAddress) {
		this.btAddress = btAddress;
	}

	@Override
	public void onCrystalTrimUpdate(int xtal) {
		crystalTrim = xtal;

		String crystalTrimStr = String.format("0x%02x", crystalTrim);
	}

	@Override
	public void onIdentityRootUpdate(String idRoot) {
		identityRoot = idRoot;
	}

	@Override
	public void onEncryptionRootUpdate(String encryptRoot) {
		encryptionRoot = encryptRoot;
	}

	@Override
	public void onApplicationVersionUpdate(String appVersion) {

	}

	@Override
	public void onBootloaderVersionUpdate(String boolLoaderVersion) {

	}

	@Override
	public void onSoftwareVersionUpdate(String softwareVersion) {

	}

	@Override
	public void onCsrOtaVersionUpdate(String csrOtaVersion) {
		try {
			// A non-numeric version is logged and ignored. A value above 4 starts CS block reading
			// on the UI thread: "5" starts it, "4" does not.
			int ver = Integer.parseInt(csrOtaVersion);
			if(ver > 4)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						OtaUpdateManager.getInstance().readNextCsBlock();
					}
				});
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBondStateUpdate(int bondingState) {

		if(bondingState == 17)
		{
			getResources().getString(R.string.ble_bonded_state_desc);
		}
		else if(bondingState == 16)
		{
			getResources().getString(R.string.ble_bonding_desc);
		}
		else
		{
			getResources().getString(R.string.ble_nobond_desc);
		}
	}

	@Override
	public void onOtauEnabled(boolean val) {
		// The flag is ignored; this callback always switches the manager to OTA mode.
		OtaUpdateManager.getInstance().enableOTAMode();
	}

	@Override
	public void onOtauStarted() {
		// Posted to the UI thread. It reads mUserKeyConfig, which onResume must already have
		// loaded.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Upgrade behaviours 1 and 4 set application 1 on the chip; any other value skips
				// that step. Transfer control is set in progress in every case.
				switch (mUserKeyConfig.getUpgradeBehaviour())
				{
					case 1:
						OtaUpdateManager.getInstance().setApplicationOnChip(1);
						break;

					case 4:
						OtaUpdateManager.getInstance().setApplicationOnChip(1);
						break;
				}

				OtaUpdateManager.getInstance().setTransferControlInProgress();
			}
		});
	}

	public static void displayMessage(OTADeviceActivity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the CS key definitions off the UI thread. On success it gives them to the manager and
	 * resumes CS block reading.
	 */
	public class CskeyLoadTask extends AsyncTask<Integer, Void, Boolean> {

		public String sourceLabel;

		@Override
		public Boolean doInBackground(Integer... xmlBldId) {

				Log.w("OTAUpdateActivity", MeshStringUtils.newBuilderWith("Cskey build id is:").append(xmlBldId[0]).toString());

				// Only build ids from 1 to 99 are accepted. For example, 0 or 120 logs an error
				// and returns false.
				if (xmlBldId[0] > 0 && xmlBldId[0] < 100) {

					InputStream is = null;

					try {

						CsKeyXmlParser csKeyInfo = new CsKeyXmlParser();

						File file = new File(CsKeyXmlParser.CSKEY_XML_FILE);

						// The label starts as the bundled database name and becomes the file path
						// only when the on-disk file is used; onPostExecute shows it or logs it.
						sourceLabel = getResources().getString(R.string.default_cskey_db_xml);

						ArrayList<CskeyItem> cskeyList;

						// The on-disk XML is parsed with the build id, while the bundled resource
						// is parsed with 0.
						if(file.exists()) {
							is = new FileInputStream(file);
							cskeyList = (ArrayList<CskeyItem>) csKeyInfo.parse(is, xmlBldId[0]);

							sourceLabel = file.getPath();
						} else {
							is = getResources().openRawResource(R.raw.cskey_db);
							cskeyList = (ArrayList<CskeyItem>) csKeyInfo.parse(is, 0);
						}

						is.close();

						// A null or empty list counts as failure, and no list is handed to the
						// manager.
						if (cskeyList != null && cskeyList.size() > 0) {
							OtaUpdateManager.getInstance().setCskeyList(cskeyList);
							return true;
						}

						return false;

					} catch (FileNotFoundException e) {
						e.printStackTrace();

					} catch (XmlPullParserException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						try {
							if(is != null)
								is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Any exception while opening, parsing or reading the stream ends here as
					// false, after the finally block has closed the stream.
					return false;
				}

				Log.e("OTAUpdateActivity", MeshStringUtils.newBuilderWith("Cskey build id is not right,").append(xmlBldId[0]).toString());
				return false;
		}

		@Override
		public void onPostExecute(Boolean result) {

			if (result) {
				displayMessage(OTADeviceActivity.this, MeshStringUtils.newBuilderWith("Loading cskey XML file: ").append(sourceLabel).toString());
				// The read state is advanced before the next block is read, the same order
				// onCsBlockData uses. On failure, reading stops with a log line.
				OtaUpdateManager.getInstance().setNextReadCsBlockState();
				OtaUpdateManager.getInstance().readNextCsBlock();
			}
			else
			{
				Log.w(getLogTag(), "Read CSKey XML file error! " + sourceLabel);
			}
		}

	}

	@Override
	public void onCsBlockData(byte[] data) {

		// Payloads of zero or one byte are ignored, because the build id and crystal trim cases
		// read both data[0] and data[1].
		if(data == null || data.length == 0 || data.length == 1)
			return;

		State.ReadCsBlockState blState = State.getReadCsBlockState();

		if(blState == null)
			return;

		if(blState == State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID)
		{
			// With a stored build id of 5 and a new one of 7, the block is dropped and reading
			// stops. With a stored value of 0, or a new value that is not larger, the block is
			// processed.
			int cBuildId = ((data[1]) << 8) | data[0];

			if(buildId < cBuildId)
			{
				if(buildId != 0)
					return;
			}
		}

		switch(blState)
		{

			case READ_CS_BLOCK_BT_ADDRESS:
				String btString = "";
				// Bytes are written last to first, each as two uppercase hex digits and a colon,
				// and the trailing colon is then cut off. For example, bytes 0x01,0x02 give
				// "02:01".
				for( int len = data.length - 1; len >= 0; len-- ) {
					byte b = data[len];
					btString = MeshStringUtils.newBuilderWith(btString).append(String.format("%02X:", b)).toString();
				}

				btAddress = btString.substring( 0, btString.length() - 1 );
				// Each recognised block is also stored as a merged CS key item, keyed by its state
				// value.
				mergeCskeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_BT_ADDRESS.valueOf(), data);
				break;

			case READ_CS_BLOCK_XLST:
				// Reads a little-endian 16-bit value with each byte masked to unsigned: bytes
				// 0x34,0x12 give 0x1234.
				crystalTrim = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);

				String xlstStr = String.format("0x%02x", crystalTrim);
				mergeCskeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_XLST.valueOf(), data);
				break;

			case READ_CS_BLOCK_IDENTITY_ROOT:
				identityRoot = "";
				// Writes lowercase hex in byte order with no separators. The encryption root below
				// is built the same way.
				for( int len = 0; len < data.length; len++ ) {
					byte b = data[len];
					identityRoot = MeshStringUtils.newBuilderWith(identityRoot).append(String.format("%02x", b)).toString();
				}

				mergeCskeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_IDENTITY_ROOT.valueOf(), data);
				break;

			case READ_CS_BLOCK_ENCRYPTION_ROOT:
				encryptionRoot = "";
				for( int len = 0; len < data.length; len++ ) {
					byte b = data[len];
					encryptionRoot = MeshStringUtils.newBuilderWith(encryptionRoot).append(String.format("%02x", b)).toString();
				}

				mergeCskeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_ENCRYPTION_ROOT.valueOf(), data);
				break;

			case READ_CS_BLOCK_BUILD_ID:
				// Takes the build id from the first two bytes, low byte first: 0x05,0x00 gives 5.
				// This case returns instead of reaching the read-next step, because the key list
				// task resumes reading itself.
				buildId = ((data[1]) << 8) | data[0];

				new CskeyLoadTask().execute(buildId);

				return;

			default:
				String bda = "onCsBlockData invalid_csblock_id: " + blState;
				break;
		}

		// Every other handled block advances the state and requests the next block on the UI
		// thread.
		OTADeviceActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OtaUpdateManager.getInstance().setNextReadCsBlockState();
				OtaUpdateManager.getInstance().readNextCsBlock();
			}
		});
	}

	public final void mergeCskeyBlock( int blState , byte[] data){

		// Copies the definition of the first key item whose id equals the block state into a new
		// item, then copies data into that item's value array from index 0. Nothing is added if
		// there is no key list or no match.
		ArrayList<CskeyItem> mCksKeyList = OtaUpdateManager.getInstance().getCskeyList();

		if(mCksKeyList==null) return;

		try {

			for (CskeyItem mCskey : mCksKeyList) {

				if (mCskey.id == blState) {
					CskeyItem cskey = new CskeyItem(mCskey.name, mCskey.id, mCskey.offset, mCskey.length);
					System.arraycopy(data, 0, cskey.value, 0, data.length);
					OtaUpdateManager.getInstance().addMergedCskeyItem(cskey);
					return;
				}
			}
		}catch (Exception e){
			Log.w(getLogTag(), "Reading CS Block throw exception!");
		}
	}

	/**
	 * Reads the whole firmware file into memory in the background and asks the manager to merge
	 * the device values into it. On success it sends the next image chunk; otherwise it shows a
	 * toast.
	 */
	public class MergeImageTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public Boolean doInBackground(String... imgFile) {

			File file = new File(imgFile[0]);

			int size = (int) file.length();
			byte[] image = new byte[size];

			boolean result = false;

			try {
				BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
				buf.read(image, 0, image.length);
				// Merges in btAddress, crystalTrim, identityRoot and encryptionRoot as the CS
				// block reads left them. The merge result becomes the task result.
				result = OtaUpdateManager.getInstance().setImageData(image, btAddress, crystalTrim, identityRoot, encryptionRoot);
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(Boolean result) {

			if (result) {
				OtaUpdateManager.getInstance().sendNextImageChunk();

			} else {
				displayMessage(OTADeviceActivity.this, "MergeCsKeysToImage exception");
			}
		}

	}

	/**
	 * Returns "OTADeviceActivity", used by both the activity and its inner tasks.
	 */
	public static String getLogTag(){
		return OTADeviceActivity.class.getSimpleName();
	}

}
