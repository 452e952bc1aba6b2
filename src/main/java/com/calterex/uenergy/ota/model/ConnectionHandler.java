/*
 * Reacts to connection messages from the Bluetooth layer and drives the OTA update sequence
 * through the OtaUpdateManager singleton and the static State holder. handleMessage dispatches on
 * msg.what: 16, 17 and 18 are forwarded as bond-state updates, 2 inspects the discovered services
 * and starts the application or bootloader sequence, and 3 disconnects and may reconnect.
 * checkServices records the optional characteristics the device offers as flags on the manager.
 * The two handle methods then read those flags to choose their reads and registrations, so
 * checkServices must run first.
 */
package com.calterex.uenergy.ota.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.calterex.btsmart.BtSmartService;

import java.lang.ref.WeakReference;

/**
 * Class to handle the Gatt states
 *
 */
public class ConnectionHandler extends Handler {

	public static final byte UNKNOWN_SERVICE_MODE = 0;
	public static final byte APPLICATION_SERVICE_MODE = 1;
	public static final byte BOOTLOADER_SERVICE_MODE = 2;
	public static final byte REFRESH_SERVICE_MODE = 3;
	public ConnectionHandler mHandler;

	/**
	 * Creates a second handler on the calling thread's looper and keeps it in mHandler, so the
	 * calling thread needs a prepared looper.
	 */
	public ConnectionHandler(String threadName) {
		mHandler = initConnectionHandler(Looper.myLooper());
	}
	
	public ConnectionHandler(Looper looper) {
		super(looper);
	}

	private ConnectionHandler initConnectionHandler(Looper looper) {
		mHandler = new ConnectionHandler(looper);
		return mHandler;
	}

	@Override
	public void handleMessage(Message msg) {

		WeakReference<OtaUpdateManager> updateManager = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());
		// The listener stays null when the manager is absent, and every callback below is guarded,
		// so messages are still processed without one.
		IOtaMessageListener listener = null;
		if(updateManager.get() != null){
		listener = updateManager.get().getListener();
		}
		switch (msg.what) {
		case 16:
			if(listener != null){
			listener.onBondStateUpdate(16);
			}
			break;

		case 17:
			if(listener != null){
				listener.onBondStateUpdate(17);
			}
			break;

		case 18:
			if(listener !=null){
			listener.onBondStateUpdate(18);
			}
			break;

		case 2:
			byte serviceMode = -1;
			serviceMode = checkServices(msg);
			// An unknown mode, including a device that offers neither OTA service, marks the
			// connection invalid and reports -1.
			if (serviceMode == APPLICATION_SERVICE_MODE) {
				handleApplicationService();
			} else if (serviceMode == BOOTLOADER_SERVICE_MODE) {
				handleBootloaderService();
			} else if (serviceMode == REFRESH_SERVICE_MODE) {
				// Attributes are being refreshed, nothing to do yet
			} else {
				State.setState(State.ConnectionState.STATE_INVALID);
				if(listener !=null){
				listener.onConnectionStateUpdate(-1);
				}
			}
			break;

		case 3:

			if (updateManager.get() != null) {
				// The link is always dropped first. It is reopened with connect() when the OTA
				// state is STATE_OTA_SET_MODE, or with connect(true) when a mesh device has
				// reached STATE_OTA_SET_TRANSFER_COMPLETE. The listener hears 3 in every case.
				updateManager.get().disconnect();
				if (State.getOtaState() == State.OtaState.STATE_OTA_SET_MODE) {
					updateManager.get().connect();
				} 
				else if (State.getOtaState() == State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE && updateManager.get().getIsMeshDevice()) {
					updateManager.get().connect(true);
				}
			}
			if(listener !=null){
			listener.onConnectionStateUpdate(3);
			}
			break;
		}
	}

	private byte checkServices(Message msg) {
		WeakReference<OtaUpdateManager> updateManager = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());
		Bundle bundle = msg.getData();
		ParcelUuid[] parcelarray= (ParcelUuid[]) bundle.getParcelableArray("SERVUUID_ARRAY");
		boolean refreshAttributes = bundle.getBoolean("REFRESH_ATTRIBUTE");
		boolean refreshAttributesDone = bundle.getBoolean("REFRESH_ATTRIBUTE_DONE");
		// These three flags are cleared before each scan so values from an earlier connection
		// cannot survive; the loops below only ever set them true.
		updateManager.get().setCsBlockSupported(false);
		updateManager.get().setReadCskeyFromBootloader(false);
		updateManager.get().setReadBootloaderSoftwareVersion(false);
		updateManager.get().setRefreshAttributesDone(refreshAttributesDone);

		//Refresh the cached attributes
		if (refreshAttributes) {
			// Returns before the service list is read, so no characteristic flags are set on this
			// pass.
			updateManager.get().refreshAttribute();
			return REFRESH_SERVICE_MODE;
		}
		// Services are checked in list order and the first OTA service found decides the mode, so
		// a list with the bootloader service ahead of the application service yields
		// BOOTLOADER_SERVICE_MODE.
		for (ParcelUuid p:parcelarray) {

			if ((p.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid()) == 0) {
				ParcelUuid[] characteristicsArray = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");
				if(characteristicsArray !=null){
					for(ParcelUuid c: characteristicsArray){
						if((c.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid()) ==0)
						{
							updateManager.get().setCsBlockSupported(true);
						}
						if((c.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid()) ==0)
						{
							updateManager.get().setCsrOtaVersion(true);
						}
					}
				}
				return APPLICATION_SERVICE_MODE;
			} 
			else if ((p.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid()) == 0) 
			{
				ParcelUuid[] characteristicsArray = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");
				if(characteristicsArray!=null){
					for(ParcelUuid c:characteristicsArray){
						if((c.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid()) == 0){
							updateManager.get().setReadCskeyFromBootloader(true);
						}
						if((c.getUuid()).compareTo(BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid()) == 0){
							updateManager.get().setReadBootloaderSoftwareVersion(true);
						}
					}
				}
				return BOOTLOADER_SERVICE_MODE;
			}
		}
		return UNKNOWN_SERVICE_MODE;
	}

	private void handleApplicationService() {
		WeakReference<OtaUpdateManager> updateManager = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());
		IOtaMessageListener listener = null;
		if(updateManager.get() !=null){
		 listener = updateManager.get().getListener();
		}
		State.setState(State.ConnectionState.STATE_CONNECTED);
		State.setOtaState(State.OtaState.STATE_OTA_IDLE);
		if (updateManager.get() != null){
		// After an attribute refresh, only the version and authentication reads are reissued and
		// the state becomes STATE_OTA_REFRESH_ATTRIBUTES; the listener is not told of the
		// connection and nothing is registered again.
		if(updateManager.get().getRefreshAttributesDone()) {
			updateManager.get().setRefreshAttributesDone(false);
			updateManager.get().getSoftwareVersion();
			updateManager.get().readAuthenticatedCharacteristicInApp();
			State.setOtaState(State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES);
			return;
		}
		//Check to ensure that there is a valid listener set
		if(listener != null){
			listener.onConnectionStateUpdate(2);
		}
		updateManager.get().getSoftwareVersion();
		updateManager.get().readAuthenticatedCharacteristicInApp();
		updateManager.get().registerServiceChangedIndication();
		updateManager.get().registerDataTransferNotification(BtSmartService.BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid());
		// The choice rests on the flag from checkServices, which is true only if the application
		// service listed the read-block characteristic.
		if(!updateManager.get().getCsBlockSupported()){	    
			//Read the cs keys one by one, then enable OTA mode
			updateManager.get().readCSKeys(3, 1);
			updateManager.get().readCSKeys(4, 2);
			updateManager.get().readCSKeys(5, 17);
			updateManager.get().readCSKeys(6, 18);
			updateManager.get().enableOTAMode();
			return;
		} else{			
			//Read the cs block instead
			updateManager.get().readNextCsBlock();
		}	
		}
	}

	private void handleBootloaderService() {
		WeakReference<OtaUpdateManager> updateManager = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());
		IOtaMessageListener listener = null;
		if(updateManager.get() != null){
			listener = updateManager.get().getListener();
		}
		//Check to ensure that there is a valid listener set
		if(listener !=null){
			listener.onConnectionStateUpdate(2);
		}
		if(updateManager.get()!=null){
			// A bootloader that reports software-version support gets an authentication read only
			// when unbonded, followed by a transfer-control status read. Otherwise, host
			// validation leads to a single data transfer read, and without it the full start
			// sequence runs and ends in onOtauStarted.
			if(updateManager.get().getBootloaderSoftwareVersionSupported()){
				if(!updateManager.get().isBonded()){
					updateManager.get().readAuthenticatedCharacteristic();
				}
				updateManager.get().readTransferControlStatus();
			}else{
				if(updateManager.get().getHostValidation()){
					updateManager.get().readDataTransferCharacteristic();
				}else{
					updateManager.get().registerBootloaderTransferControlNotifiocation();

					/*
					 * Read the bootloader version and, if the bootloader
					 * supports it, the cs keys through the bootloader service
					 */
					updateManager.get().readBootloadVersion();
					if(updateManager.get().getReadCskeyFromBootloader()){
						// Each key request is followed by its own data transfer read; the second
						// arguments 1, 2, 17 and 18 match those used for the application-service
						// key reads.
						updateManager.get().readCSKeysFromBootloaderService(21, 1);
						updateManager.get().readDataTransferCharacteristic();
						updateManager.get().readCSKeysFromBootloaderService(22, 2);
						updateManager.get().readDataTransferCharacteristic();
						updateManager.get().readCSKeysFromBootloaderService(23, 17);
						updateManager.get().readDataTransferCharacteristic();
						updateManager.get().readCSKeysFromBootloaderService(24, 18);
						updateManager.get().readDataTransferCharacteristic();
					}
					if(listener !=null){
					listener.onOtauStarted();
					}

				}
			}
		}

	}
}
