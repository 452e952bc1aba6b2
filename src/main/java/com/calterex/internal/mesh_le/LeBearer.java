/*
 * Connects Android Bluetooth LE scanning and GATT traffic to the mesh layer, reporting each event
 * as a numbered Handler message. Scanning is reference-counted under a static lock, and
 * advertisements go to a DataCallback listener. GATT callbacks turn connection, service discovery,
 * descriptor and write results into messages whose Bundle carries the device address and a success
 * flag. Outgoing packets go through send, which picks one of two key blocks and one of two
 * characteristics, then arms a timeout or schedules a retry. Incoming ack and fragment
 * notifications are joined through pendingData and passed to LeManager as MTL packets.
 */
package com.calterex.internal.mesh_le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LeBearer {

	/**
	 * Service looked up by handleServices, writeControlPoint, enableNotify and disableNotify
	 * before any characteristic is reached.
	 */
	public static final ParcelUuid proxyService =
			ParcelUuid.fromString("0000FEF1-0000-1000-8000-00805f9b34fb");
	/**
	 * selectUuid returns this pair when linkInfo.controlPointsFound is false;
	 * handleCharacteristicChanged joins notifications from these two characteristics.
	 */
	public static final UUID fragmentUuid = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");
	public static final UUID ackUuid = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
	/**
	 * Pair returned by selectUuid when control points were found; handleServices reports whether
	 * controlPointUuid0 exists on the service.
	 */
	public static final UUID controlPointUuid0= UUID.fromString("0000D011-D102-11E1-9B23-00025B00A5A5");
	public static final UUID controlPointUuid1= UUID.fromString("0000D012-D102-11E1-9B23-00025B00A5A5");
	/**
	 * Descriptor that enableNotify and disableNotify write to switch notifications on or off.
	 */
	public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Static, so every LeBearer instance shares this one lock around updateScan.
	 */
	public static final Object lock = new Object();
	public DataCallback scanListener;
	public BluetoothAdapter.LeScanCallback leScanCallback;
	
	/**
	 * Number of callers that have enabled scanning; the scanner stops only when this count drops
	 * back to zero.
	 */
	public int scanUsers;
	public AtomicBoolean scanning = new AtomicBoolean(false);
	
	public WeakReference<Context> contextRef;
	public WeakReference<Handler> handlerRef;
	public WeakReference<LeManager> configRef;
	
	/**
	 * Holds an ack notification's value until a fragment notification arrives to complete the
	 * packet.
	 */
	public byte[] pendingData;
	
	public GattCallbackAdapter gattCallback;
	/**
	 * Session recorded by enableNotify and disableNotify; the descriptor-write callback reads it
	 * to chain the second characteristic, so only one session's chain can run at a time.
	 */
	public DiscoverySession link;

	/**
	 * Built only on API 21 and above and cast to ScanCallback where used; below that it stays
	 * null.
	 */
	public Object scanCallback = null;
	public Runnable timeoutTask;

	public Runnable retryTask;
	/**
	 * Recorded by send; the write callback and retryTask use them to decide on follow-up messages
	 * and resends.
	 */
	public SessionKeys lastPacket = null;
	public DiscoverySession lastLink = null;
	
	public LeBearer(Context context, Handler handler, BluetoothAdapter adapter, LeManager config) {
		// The API 21 callback is created first so startScan and stopScan2 can cast it; older
		// devices use leScanCallback instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			createScanCallback();
		}
		leScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {		
				getScanListener().onData(new DeviceAddress(device), rssi, scanRecord);
			}
		};
		gattCallback = new GattCallbackAdapter() {
			@Override
			public void handleConnectionState(GattConnection connection, int status, int newState) {
				final Bundle data;
				final String address;

				address = connection.getDevice().getAddress();
				// A failed status closes the connection and posts message 1 with the address,
				// whatever newState is.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					connection.close();
					data = new Bundle();
		        	data.putString("_ Device Address", address);
	        		sendMessage(LeBearer.this, 1, data);				
				} else {
					switch (newState) {
					case BluetoothGatt.STATE_DISCONNECTED:
						connection.close();
						data = new Bundle();
		        		data.putString("_ Device Address", address);
	        			sendMessage(LeBearer.this, 1, data);
	        			break;

					case BluetoothGatt.STATE_CONNECTING:
					case BluetoothGatt.STATE_DISCONNECTING:
						// Nothing to do for these states
						break;

					// Only a successful transition to connected posts message 2; connecting and
					// disconnecting states post nothing.
					case BluetoothGatt.STATE_CONNECTED:
						data = new Bundle();
						data.putBoolean("_Success", true);
						data.putString("_ Device Address", address);
						sendMessage(LeBearer.this, 2, data);
						break;
					}
				}	
			}

			@Override
			public void handleDescriptorWrite(GattConnection connection,
					BluetoothGattDescriptor descriptor, int status) {
				// Stays 0 unless the disable chain finishes, in which case it becomes 6 and a
				// success message is posted.
				int messageToSend = 0;
				// Enable chain: the caller enables index 0; on success the slot is recorded and
				// index 1 is enabled, and index 1's success posts message 5 with success true. A
				// failed write at either step posts message 5 with success false.
				if(Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)){
					final BluetoothGattCharacteristic characteristic;
					characteristic = descriptor.getCharacteristic();
					if(status == BluetoothGatt.GATT_SUCCESS){
						if(characteristic.getUuid().compareTo(selectUuid(link.controlPointsFound,0))==0){
							link.serviceUuids[0] = characteristic.getUuid();
							enableNotify(link, 1);
						}
						else{ 
							if(descriptor.getCharacteristic().getUuid().compareTo(selectUuid(link.controlPointsFound,1))==0){
								link.serviceUuids[1] = characteristic.getUuid(); 
								final Bundle data = new Bundle();
								data.putString("_ Device Address", connection.getDevice().getAddress());
								data.putBoolean("_Success", true);
								sendMessage(LeBearer.this, 5, data);
							}
						}	
					}
					else{
						final Bundle data = new Bundle();
						data.putString("_ Device Address", connection.getDevice().getAddress());
						data.putBoolean("_Success", false);
						sendMessage(LeBearer.this, 5, data);
					}
				}
				else{
					// Disable chain: each success clears its slot and disables the other slot if
					// it is still set. For example, with both slots set, disabling index 0 clears
					// slot 0 and disables index 1; that callback clears slot 1, finds slot 0 null
					// and posts message 6.
					if(Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)){
						if(status == BluetoothGatt.GATT_SUCCESS){
							if(descriptor.getCharacteristic().getUuid().compareTo(selectUuid(link.controlPointsFound,0))==0){
								link.serviceUuids[0] = null;
								if( link.serviceUuids[1]!=null){
									disableNotify(link, 1);
								}
								else
									messageToSend = 6;
							}
							else{ 
								if(descriptor.getCharacteristic().getUuid().compareTo(selectUuid(link.controlPointsFound,1))==0){
									link.serviceUuids[1] = null; 
									if( link.serviceUuids[0]!=null){
										disableNotify(link, 0);
									}
									else
										messageToSend = 6;

								}
								else
									messageToSend = 6;
							}
							if(messageToSend == 6){
								final Bundle data = new Bundle();
								data.putString("_ Device Address", connection.getDevice().getAddress());
								data.putBoolean("_Success", true);
								sendMessage(LeBearer.this, 6, data);
							}
						}
						else{
							final Bundle data = new Bundle();
							data.putString("_ Device Address", connection.getDevice().getAddress());
							data.putBoolean("_Success", false);
							sendMessage(LeBearer.this, 6, data);
						}
					}
				}
			}

			@Override
			public void handleServices(GattConnection connection, int status) {
				final BluetoothGattService service;
				final Bundle data;
				final String address;

				address = connection.getDevice().getAddress();
				// The service is fetched before the status is checked; a missing service is
				// reported as failure just like a bad status.
				service = connection.getService(proxyService.getUuid());
				if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
					// Sent as "_Control points": true only if the service has controlPointUuid0.
					final boolean state = service.getCharacteristic(controlPointUuid0) != null;																									
					data = new Bundle();
					data.putString("_ Device Address", address);
					data.putBoolean("_Control points", state);
					data.putBoolean("_Success", true);
					sendMessage(LeBearer.this, 4, data);
				} else {
					data = new Bundle();
					data.putString("_ Device Address", address);
					data.putBoolean("_Success", false);
					sendMessage(LeBearer.this, 4, data);
				}
			}

			@Override
			public void handleCharacteristicChanged(GattConnection connection,
					BluetoothGattCharacteristic characteristic) {

				// Notifications are handled only while the manager reports isAutoConnect.
				if(configRef.get().isAutoConnect()){
					// A fragment completes a packet: with nothing pending it is forwarded alone;
					// otherwise pending bytes come first, so 20 pending plus 7 fragment bytes give
					// a 27-byte packet. pendingData is cleared after each forward.
					if(characteristic.getUuid().compareTo(fragmentUuid)==0){
						if(getPendingData() == null){
							setPendingData(characteristic.getValue());
							sendPacket(getPendingData(), 0);
							setPendingData(null);
						}else{
							byte[] array = characteristic.getValue();
							// A null fragment value forwards the pending bytes unchanged.
							if (array == null){
								sendPacket(getPendingData(), 0); 
								setPendingData(null);
							}
							else{
								byte[] tempArray = new byte[array.length + getPendingData().length];
								System.arraycopy(getPendingData(), 0, tempArray, 0, getPendingData().length);
								System.arraycopy(array, 0, tempArray, getPendingData().length, array.length);
								sendPacket(tempArray, 0);
								setPendingData(null);
							}
						}
					}
					else
						if(characteristic.getUuid().compareTo(ackUuid)==0){
							// An ack is stored only when nothing is pending, so a second ack
							// before a fragment is dropped.
							if(getPendingData() == null){
								setPendingData(characteristic.getValue());
							}
						}
				}
			}
			
			@Override
			public void handleCharacteristicWrite(GattConnection connection,
					BluetoothGattCharacteristic characteristic, int status) {
				if (lastPacket != null) {	
			        // send arms the timeout only when the manager is busy; here it is cancelled
			        // only when the manager reports connected.
			        if (configRef.get().isConnected()){
			        	handlerRef.get().removeCallbacks(timeoutTask);
			        }
					if (status != BluetoothGatt.GATT_SUCCESS) {
						postMessage(7, null);
					} else {
						// write success
						if (lastPacket.useCount < 1 && lastPacket.hasSecondKey()) {
							// Still something to send
							postMessage(9, null);
						} else {
							postMessage(8, null);
						}
					}
				} else {
					// With no recorded packet, every write completion posts message 8.
					postMessage(8, null);
				}
			}
		};
		// Posted by send with a 5000 ms delay while busy; firing posts message 7, the same as a
		// failed write.
		timeoutTask = new Runnable() {
			
			@Override
			public void run() {
				postMessage(7, null);
			}
		};
		// Scheduled 2000 ms after a rejected write when not busy; posts message 0 once retryPacket
		// refuses to resend.
		retryTask = new Runnable() {
			
			@Override
			public void run() {
				Log.w("WriteTest","NO packet sending issue");
				 if(!retryPacket(lastPacket)){
						postMessage(0, null);
				 }
			}
		};

		// Held weakly so the bearer does not keep these alive; get() may return null after they
		// are collected.
		contextRef = new WeakReference<Context>(context);
		handlerRef = new WeakReference<Handler>(handler);
		configRef = new WeakReference<LeManager>(config);
	}
	
	/**
	 * Clears the counters without stopping the scanner, unlike stop.
	 */
	public void reset() {
		scanning.set(false);
		scanUsers = 0;
	}
	
	/**
	 * Does nothing without a listener and returns the current scanning flag. Two enables give
	 * scanUsers 2 and one startScan; the first disable leaves 1 and the scan running, the second
	 * reaches 0 and stops it. A disable while not scanning leaves the count unchanged.
	 */
	public boolean updateScan(boolean enable) {
		synchronized (lock) {
			if (getScanListener() != null) {
				if (enable) {
					scanUsers++;		
					if (!scanning.get()) {					
						startScan();
						scanning.set(true);
					}
				} else {
					if (scanning.get()) {
						if (scanUsers > 0) {
							scanUsers--;
						}
						if (scanUsers == 0) {
							try{
								stopScan2();
								scanning.set(false);
							}
							catch(java.lang.NullPointerException npe){
								postMessage(3, null);
							}
						}
					}
				}
			}
			return scanning.get();
		}
	}

	/**
	 * Stops the scan at once, whatever the user count.
	 */
	public void stop() {
		scanning.set(false);
		scanUsers = 0;
		stopScan2();
	}
	
	public void setScanListener(DataCallback listener) {
		scanListener = listener;
	}
	
	public GattConnection connect(DeviceAddress address) {
		// autoConnect is false, so the connection is attempted directly; results arrive in
		// gattCallback.
		return address.connectGatt(contextRef.get(), false, gattCallback);
	}
	
	/**
	 * Starts service discovery on the connection; the result comes back through handleServices as
	 * message 4.
	 */
	public void close(GattConnection linkInfo) {
		linkInfo.discoverServices();
	}

	private DataCallback getScanListener(){
		return scanListener;
	}
	
	/**
	 * Below API 21 uses the legacy adapter scan; otherwise scans with no filters and a scan mode
	 * taken from getInstanceId. A missing adapter or scanner starts nothing.
	 */
	private void startScan(){
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {	
				BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
	    	} else {
	    		BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
	    		if (scanner != null) {
	    			scanner.startScan(new ArrayList<ScanFilter>(), 
	    					new ScanSettings.Builder().setScanMode(configRef.get().getInstanceId()).build(),
	    					(ScanCallback) scanCallback);
	    		}
			}
		}
	}
	/**
	 * Stops whichever API startScan used; a null scanner is only logged.
	 */
	private void stopScan2(){
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
	    	} else {
	    		if(	BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() != null){
	    			BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan((ScanCallback) scanCallback);
	    		}else
	    			Log.e("Mesh:LeBearer", "Call to stopScan method attempted on a null BluetoothLeScanner");
	    	}   	
    	}
	}
	
	@TargetApi(21)
	private void createScanCallback(){
		scanCallback = new ScanCallback() {
				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
					Log.w("Mesh:LeBearer","onScanFailed errorCode:"+errorCode);
				}

				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					// Results without a scan record, or arriving with no listener set, are
					// dropped.
					if(result.getScanRecord()!=null){
						if(getScanListener()!=null)
							getScanListener().onData(new DeviceAddress(result.getDevice()), result.getRssi(), 
								result.getScanRecord().getBytes());
					}
				}
		};
	}

	/**
	 * isControl picks the pair and id picks its member; any id other than 0 or 1 yields null.
	 */
	private UUID selectUuid(boolean isControl, int id) {
        if (isControl) {
            if (id == 0) {
                return controlPointUuid0;
            }
            if (id == 1) {
                return controlPointUuid1;
            }
        } else {
            if (id == 0) {
                return fragmentUuid;
            }
            if (id == 1) {
                return ackUuid;
            }
        }
        return null;
    }

	
	
	/**
	 * useCount picks the block. At 0, block 0 goes to index 1 only if control points are absent
	 * and block 1 exists, else index 0. At 1, block 1 goes to index 1 only with control points;
	 * with no block 1, message 8 is posted unless control points exist and block 0 is 20 bytes,
	 * which sends an empty payload to index 1.
	 */
	public void send(DiscoverySession linkInfo, SessionKeys packet) {
        byte[] payload = new byte[0];
        boolean isControl = false;
        lastPacket=packet;
        lastLink = linkInfo;
        if (packet.useCount == 0) {
            payload = packet.keyBlocks[0];
            if (!linkInfo.controlPointsFound && packet.keyBlocks[1] != null) {
            	isControl = true;
            }
        } else if (packet.useCount == 1) {
            if (packet.keyBlocks[1] != null) {
                payload = packet.keyBlocks[1];
                if (linkInfo.controlPointsFound) {
                	isControl = true;
                }
            } else if (!linkInfo.controlPointsFound || packet.keyBlocks[0].length != 20) {
            	postMessage(8, null);
                return;
            } else {
            	isControl = true;
            }
        }
        // Without a GATT connection nothing is written and no message is posted.
        if (linkInfo.gattConnection != null){
        	// The timeout is armed before the write so a write that never completes still reports
        	// message 7.
        	if(configRef.get().isBusy())
        		handlerRef.get().postDelayed(timeoutTask, 5000);
        	// A rejected write while busy cancels the timeout and posts 7. Otherwise useCount is
        	// raised and a retry scheduled; retryPacket lowers it again, so useCount 0 becomes 1
        	// and then 0, and the same block is resent.
        	if ( writeControlPoint(linkInfo, payload, isControl? 1:0) != 0) {
        		if(configRef.get().isBusy()){
        			handlerRef.get().removeCallbacks(timeoutTask);
        			postMessage(7, null);
        		}else{
        			packet.useCount++;
        			handlerRef.get().postDelayed(retryTask, 2000);
        		}
        	}
        }
       
    }
	
	/**
	 * Returns 0 when the write is accepted, 1 when writeCharacteristic refuses it, and 2 when the
	 * connection, service or characteristic is missing.
	 */
	private int writeControlPoint(DiscoverySession linkInfo, byte[] data, int index) {
		if ((index < 0) || (index > 1)) {
			throw new IndexOutOfBoundsException("Control point index must be 0 or 1");
		}
		if (linkInfo.gattConnection != null) {
			final BluetoothGattService service;
			final BluetoothGattCharacteristic characteristic;

			service = linkInfo.gattConnection.getService(proxyService.getUuid());
			if (service != null) {
                characteristic = service.getCharacteristic(selectUuid(linkInfo.controlPointsFound, index));
				if (characteristic != null) {
					characteristic.setValue(data);
					return linkInfo.gattConnection.writeCharacteristic(characteristic, gattCallback)?0:1;
				}
			}
		}
		return 2;
	}
	
	/**
	 * sentCount limits each packet to three resends, always to the session recorded by the last
	 * send.
	 */
	private boolean retryPacket(SessionKeys packet) {
		if(packet.sentCount < 3){
			packet.useCount--;
			packet.sentCount++;
			send(lastLink, packet); 
			return true;
		} else {
			Log.e("Mesh:LeBearer", "Failed to write to bridge. Packet not sent!");
		}
		return false;
	}

	/**
	 * Sets the local notification flag, then writes the descriptor; completion arrives in
	 * handleDescriptorWrite, which continues the chain.
	 */
	public void enableNotify(DiscoverySession linkInfo, int index) {
		this.link = linkInfo;
        BluetoothGattService service = linkInfo.gattConnection.getService(proxyService.getUuid());
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(selectUuid(linkInfo.controlPointsFound, index));
        linkInfo.gattConnection.setNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        linkInfo.gattConnection.writeDescriptor(descriptor);
    }

	/**
	 * Mirror of enableNotify; handleDescriptorWrite clears the slot and may disable the other
	 * index.
	 */
	public void disableNotify(DiscoverySession linkInfo, int id) {
		this.link = linkInfo;
        BluetoothGattService service = linkInfo.gattConnection.getService(proxyService.getUuid());
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(selectUuid(linkInfo.controlPointsFound,id));
        linkInfo.gattConnection.setNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        linkInfo.gattConnection.writeDescriptor(descriptor);
    }

	public void disconnect(GattConnection linkInfo) {
		linkInfo.disconnect();
	}

	private void sendPacket(byte[] packet, int type) {
		// Null packets are ignored; others are wrapped as MTL with the given type and handed to
		// the manager.
		if (packet != null) {
		    configRef.get().sendPacket(new Packet(Packet.PacketType.MTL, packet, type));
		}
	}
	
	/**
	 * Static entry point the anonymous GATT callback uses to post through a given bearer.
	 */
	public static void sendMessage(LeBearer bearer, int message, Bundle data) {
		bearer.postMessage(message, data);
	}
	
	/**
	 * data may be null; the message goes to whatever handler the weak reference still holds.
	 */
	private void postMessage(int message, Bundle data) {
		if (handlerRef != null) {
			Message msg = Message.obtain(handlerRef.get(), message);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/**
	 * Returns the value it stores so callers can set and use it in one expression.
	 */
	private  byte[] setPendingData(byte[] pendingData) {
		this.pendingData = pendingData;
		return pendingData;
	}

	private byte[] getPendingData() {
		return pendingData;
	}

}
