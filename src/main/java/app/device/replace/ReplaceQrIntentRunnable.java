/*
 * Reads three QR extras from the intent and, when all three are present, builds a pending Device
 * from them and posts it on the event bus wrapped in a SetDelayCommand. If any extra is missing,
 * run does nothing.
 */
package app.device.replace;

import android.content.Intent;

import java.util.UUID;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.SetDelayCommand;
import app.db.entity.Device;

import no.elletor.led.ui.device.replace.ReplaceActivity;

public class ReplaceQrIntentRunnable implements Runnable
{
	// region Fields
	
	public final Intent intent;
	public final ReplaceActivity.QrHandler host;
	
	// endregion
	
	// region Constructor
	
	public ReplaceQrIntentRunnable(ReplaceActivity.QrHandler host, Intent intent)
	{
		this.host = host;
		this.intent = intent;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		String token = intent.getStringExtra("qr_code_token");
		String broadcastName = intent.getStringExtra("qr_code_broadcast_name");
		String deviceUuid = intent.getStringExtra("qr_code_device_uuid");
		
		if (token != null && broadcastName != null && deviceUuid != null)
		{
			// Upper-casing comes first, so the device type, the stored broadcast name and the
			// display name all use the same form.
			broadcastName = broadcastName.toUpperCase();
			
			Device device = new Device();
			
			device.broadcastName = broadcastName;
			device.deviceType = Device.deviceTypeOf(broadcastName);
			// uuid is a fresh random value, kept apart from the deviceUuid read from the QR code.
			device.uuid = UUID.randomUUID().toString();
			device.deviceUuid = deviceUuid;
			device.hash = AppState.deviceManager.getDeviceHash(deviceUuid);
			device.resetKey = new byte[]{ 0x00, 0x00 };
			device.firmwareVersion = "0.0";
			// The name is the localized default name for the type plus the broadcast name from
			// index 3 on; substring throws if the name is shorter than three characters.
			device.name = String.format("%s %s",
				host.outer.getString(Device.getDefaultName(device.deviceType)),
				broadcastName.substring(3));
			
			device.sectorId = DataModelManager.INSTANCE.getCurrentAccountMember().serverId;
			
			device.meshId = 0xFFFF;
			device.qrCode = token;
			device.status = Device.DeviceStatus.Pending;
			// Gen3 device types start disabled; every other type starts enabled.
			device.enabled = !device.deviceType.isGen3();
			
			SetDelayCommand cmd = new SetDelayCommand(device);
			
			app.eventbus.EventBus.getDefault().post(cmd);
		}
	}
}
